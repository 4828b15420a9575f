package com.lannolio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.lannolio.backend.Db.obj;
import static com.lannolio.backend.Db.s;
import static com.lannolio.backend.Db.status;

/**
 * Stand-in for the app's REST backend, account area: app version, login and company choice,
 * forgot password, registration, plans and subscriptions, profile and password. Also holds the
 * account and plan helpers the other areas use (members, plan status, user_details).
 */
final class AccountRoutes {

    private static final SecureRandom RNG = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(Router r, Db db) {
        r.get("UserAPI/getAppVersion", q -> {
            JsonObject v = db.config("app_version").getAsJsonObject();
            return obj("status", 1, "message", "", "version_details", v);
        });
        r.post("UserAPI/userLogin", q -> login(db, q));
        r.post("UserAPI/getCompanySetting", q -> companySetting(db, q));
        r.post("UserAPI/sendForgotPasswordOtp", q -> sendForgotPasswordOtp(db, q));
        r.post("UserAPI/verifyOTP", q -> {
            JsonObject u = userByEmailOrContact(db, q.s("emailMobile"));
            if (u == null || !checkOtp(db, s(u, "user_id"), "forgot", null, q.s("otp"))) {
                return status(0, "The OTP is incorrect or has expired.");
            }
            u.addProperty("reset_allowed_until", String.valueOf(System.currentTimeMillis() + otpMillis(db)));
            return status(1, "OTP verified. Please set a new password.");
        });
        r.post("UserAPI/updatePassword", q -> {
            JsonObject u = userByEmailOrContact(db, q.s("contact_number"));
            long until = u == null || s(u, "reset_allowed_until").isEmpty() ? 0 : Long.parseLong(s(u, "reset_allowed_until"));
            if (u == null || until < System.currentTimeMillis()) {
                return status(0, "Please verify the OTP sent to your mobile number first.");
            }
            String bad = checkNewPassword(db, q.s("password"));
            if (bad != null) {
                return status(0, bad);
            }
            u.addProperty("password", q.s("password"));
            u.remove("reset_allowed_until");
            return status(1, "Your password has been reset. Please log in.");
        });
        registerAccount(r, db);
        registerPlans(r, db);
    }

    // ---- registration, profile, password, notifications ----

    private static void registerAccount(Router r, Db db) {
        r.post("Subscription/addNewUser", q -> {
            String email = q.s("email").trim();
            String contact = q.s("contact").trim();
            JsonObject existing = userByEmailOrContact(db, email);
            if (email.isEmpty() || contact.isEmpty() || q.s("firstName").trim().isEmpty() || q.s("password").trim().isEmpty()) {
                return status(0, "Please fill in name, email, mobile number and password.");
            } else if (existing != null) {
                JsonObject out = status(2, "An account with " + email + " already exists.");
                out.addProperty("user_id", s(existing, "user_id"));
                return out;
            } else if (db.find("users", "contact", contact) != null) {
                return status(0, "The mobile number " + contact + " is already registered.");
            } else if (!"0".equals(q.s("isToValidate"))) {
                return status(1, "The details are valid.");
            } else if (q.s("companyName").trim().isEmpty() || q.s("project_name").trim().isEmpty()) {
                return status(0, "Please enter the company name and the project name.");
            }
            Router.Part photo = q.file("userProfile");
            JsonObject u = db.insert("users", "user_id", obj("first_name", q.s("firstName").trim(),
                    "last_name", q.s("lastName").trim(), "email", email, "contact", contact, "password", q.s("password"),
                    "aadhar_id", "", "image", photo == null ? "" : db.saveFile(photo), "verified", "0"));
            JsonObject c = newCompany(db, q, u);
            sendOtp(db, u, "register", contact);
            return added(u, c, "Registered. Please enter the OTP sent to " + contact + ".");
        });
        r.post("Subscription/addNewCompany", q -> {
            JsonObject u = user(db, q.s("user_id"));
            if (u == null) {
                return status(0, "Unknown user.");
            } else if (q.s("companyName").trim().isEmpty() || q.s("project_name").trim().isEmpty()) {
                return status(0, "Please enter the company name and the project name.");
            }
            return added(u, newCompany(db, q, u), "Company added. Please choose a plan.");
        });
        r.post("Subscription/checkOtp", q -> {
            JsonObject u = user(db, q.s("user_id"));
            if (u == null || !checkOtp(db, s(u, "user_id"), "register", null, q.s("otp"))) {
                return status(0, "The OTP is incorrect or has expired.");
            }
            u.addProperty("verified", "1");
            return status(1, "Your mobile number is verified.");
        });
        r.post("Subscription/resendOtpForNewUser", q -> {
            JsonObject u = user(db, q.s("user_id"));
            if (u == null || verified(u)) {
                return status(0, u == null ? "Unknown user." : "This mobile number is already verified.");
            }
            sendOtp(db, u, "register", s(u, "contact"));
            return status(1, "A new OTP has been sent to " + s(u, "contact") + ".");
        });
        r.post("UserAPI/updateUser", q -> {
            JsonObject u = user(db, q.s("user_id"));
            if (u == null || member(db, q.s("company_id"), q.s("user_id")) == null) {
                return status(0, "You are not a member of this company.");
            }
            String email = q.s("email").trim();
            String contact = q.s("contact_number").trim();
            JsonObject other = userByEmailOrContact(db, email);
            if (q.s("user_name").trim().isEmpty() || email.isEmpty() || contact.isEmpty()) {
                return status(0, "Please fill in name, email and mobile number.");
            } else if (other != null && other != u) {
                return status(0, "The email " + email + " belongs to another account.");
            } else if (!contact.equals(s(u, "contact")) && db.find("users", "contact", contact) != null) {
                return status(0, "The mobile number " + contact + " belongs to another account.");
            }
            u.addProperty("first_name", q.s("user_name").trim());
            u.addProperty("last_name", q.s("user_last_name").trim());
            u.addProperty("aadhar_id", q.s("aadhar_id").trim());
            u.addProperty("email", email);
            for (Router.Part p : q.files.values()) {
                u.addProperty("image", db.saveFile(p));
            }
            if (contact.equals(s(u, "contact"))) {
                return status(1, "Your profile has been updated.");
            }
            // A new mobile number is taken only after OTPs sent to the old and then the new number.
            u.addProperty("pending_contact", contact);
            sendOtp(db, u, "mobile_old", s(u, "contact"));
            return status(1, "Your profile has been updated. Enter the OTP sent to " + s(u, "contact") + " to change your mobile number.");
        });
        r.post("UserAPI/verifyAndUpdateMobileNumber", q -> {
            JsonObject u = user(db, q.s("user_id"));
            String old = q.s("old_mobile_number").trim();
            String now = q.s("new_mobile_number").trim();
            if (u == null || member(db, q.s("company_id"), q.s("user_id")) == null) {
                return status(0, "You are not a member of this company.");
            } else if (!old.isEmpty()) {
                JsonObject other = db.find("users", "contact", now);
                if (!old.equals(s(u, "contact")) || now.isEmpty() || other != null && other != u) {
                    return status(0, "The mobile numbers are not valid.");
                } else if (!checkOtp(db, s(u, "user_id"), "mobile_old", old, q.s("otp"))) {
                    return status(0, "The OTP is incorrect or has expired.");
                }
                u.addProperty("pending_contact", now);
                sendOtp(db, u, "mobile_new", now);
                return status(1, "Verified. Please enter the OTP sent to " + now + ".");
            } else if (now.isEmpty() || !now.equals(s(u, "pending_contact"))
                    || !checkOtp(db, s(u, "user_id"), "mobile_new", now, q.s("otp"))) {
                return status(0, "The OTP is incorrect or has expired.");
            }
            u.addProperty("contact", now);
            u.remove("pending_contact");
            return status(1, "Your mobile number has been changed to " + now + ".");
        });
        r.post("UserAPI/resendOTP", q -> {
            JsonObject u = user(db, q.s("user_id"));
            String to = q.s("mobile_number").trim();
            if (u == null || member(db, q.s("company_id"), q.s("user_id")) == null) {
                return status(0, "You are not a member of this company.");
            } else if (to.equals(s(u, "contact"))) {
                sendOtp(db, u, "mobile_old", to);
            } else if (to.equals(s(u, "pending_contact")) && otps(db, s(u, "user_id"), "mobile_new").size() > 0) {
                sendOtp(db, u, "mobile_new", to);
            } else {
                return status(0, "No OTP is pending for " + to + ".");
            }
            return status(1, "A new OTP has been sent to " + to + ".");
        });
        r.post("UserAPI/updatePushNotification", q -> {
            JsonObject m = member(db, q.s("company_id"), q.s("user_id"));
            if (m == null) {
                return status(0, "You are not a member of this company.");
            }
            m.addProperty("notification_status", "1".equals(q.s("notification")) ? "1" : "0");
            m.addProperty("email_notification_status", "1".equals(q.s("email_notification")) ? "1" : "0");
            return status(1, "Notification settings saved.");
        });
        r.post("UserAPI/resetForemanPassword", q -> {
            JsonObject u = user(db, q.s("user_id"));
            if (u == null || member(db, q.s("company_id"), q.s("user_id")) == null) {
                return status(0, "You are not a member of this company.");
            } else if (!s(u, "password").equals(q.s("current_password"))) {
                return status(0, "The current password is incorrect.");
            }
            String bad = checkNewPassword(db, q.s("new_password"));
            if (bad != null) {
                return status(0, bad);
            }
            u.addProperty("password", q.s("new_password"));
            return status(1, "Your password has been changed.");
        });
        r.get("UserAPI/refreshToken", q -> {
            JsonObject u = user(db, q.s("user_id"));
            if (u == null || member(db, q.s("company_id"), q.s("user_id")) == null) {
                throw new Router.HttpError(401, "You are not a member of this company.");
            }
            JsonObject out = status(1, "");
            out.addProperty("auth_token", newSession(db, u, q.s("company_id"), "Android"));
            return out;
        });
    }

    /** Creates a company owned by the user (as admin) with its first project, from the request parts. */
    private static JsonObject newCompany(Db db, Router.Req q, JsonObject u) {
        Router.Part logo = q.file("companyImage");
        JsonObject c = db.insert("companies", "company_id", obj("company_name", q.s("companyName").trim(),
                "company_email", q.s("companyEmail").trim(), "company_logo", logo == null ? "" : db.saveFile(logo),
                "status", "1", "owner_id", s(u, "user_id"), "registered_on", LocalDate.now().toString()));
        db.insert("members", "member_id", obj("company_id", s(c, "company_id"), "user_id", s(u, "user_id"),
                "login_as", "admin", "designation", "Owner", "approved_status", "1", "notification_status", "1",
                "email_notification_status", "1", "reports_to", new JsonArray()));
        String year = String.valueOf(LocalDate.now().getYear());
        db.insert("projects", "project_id", obj("company_id", s(c, "company_id"), "project_name", q.s("project_name").trim(),
                "address", "", "project_image", "", "payment_start_year", year, "attendance_worker_start_year", year,
                "html_entity", db.configString("currency_entity", ""), "units", "", "status", "1",
                "user_ids", Db.el(Collections.singletonList(s(u, "user_id")))));
        return c;
    }

    private static JsonObject added(JsonObject u, JsonObject c, String message) {
        JsonObject out = status(1, message);
        out.addProperty("user_id", s(u, "user_id"));
        out.addProperty("company_id", s(c, "company_id"));
        out.addProperty("name", s(u, "first_name"));
        out.addProperty("email", s(u, "email"));
        out.addProperty("contact", s(u, "contact"));
        return out;
    }

    private static String newSession(Db db, JsonObject u, String companyId, String deviceType) {
        String token = Long.toHexString(RNG.nextLong()) + Long.toHexString(RNG.nextLong());
        db.insert("sessions", "session_id", obj("auth_token", token, "user_id", s(u, "user_id"), "company_id", companyId,
                "device_type", deviceType, "login_at", String.valueOf(System.currentTimeMillis()), "logout_at", ""));
        return token;
    }

    // ---- plans, subscriptions and payments ----

    private static void registerPlans(Router r, Db db) {
        r.post("Subscription/getPlans", q -> {
            // The free trial is offered while the user has a company that never had a plan.
            boolean trial = false;
            for (JsonObject m : members(db, q.s("user_id"))) {
                trial |= subscription(db, s(m, "company_id")) == null;
            }
            JsonArray plans = new JsonArray();
            for (JsonObject p : db.table("plans")) {
                if (trial || !"1".equals(s(p, "free"))) {
                    plans.add(planJson(p, "", ""));
                }
            }
            return obj("status", 1, "message", "", "plan_array", plans);
        });
        r.post("Subscription/getPlansDetails", q -> {
            JsonObject p = plan(db, q.s("plan_id"));
            return p == null ? status(0, "Unknown plan.") : obj("status", 1, "message", "", "plan_array", planJson(p, "", ""));
        });
        r.get("Subscription/ExpirePlanRenewal", q -> {
            if (company(db, q.s("company_id")) == null) {
                return status(0, "Unknown company.");
            }
            JsonObject sub = subscription(db, q.s("company_id"));
            JsonArray plans = new JsonArray();
            for (JsonObject p : db.table("plans")) {
                if (!"1".equals(s(p, "free"))) {
                    plans.add(planJson(p, s(sub, "plan_id"), s(sub, "plan_type")));
                }
            }
            return obj("status", 1, "message", "", "plan_array", plans);
        });
        r.post("Subscription/checkCountUsers", q -> {
            JsonObject p = plan(db, q.s("plan_id"));
            if (p == null || company(db, q.s("companyId")) == null) {
                return status("0", "Unknown plan or company.");
            }
            int users = db.where("members", "company_id", q.s("companyId")).size();
            int max = Integer.parseInt(s(p, "max_users"));
            return users <= max ? status("1", "The plan allows " + max + " users; the company has " + users + ".")
                    : status("0", "The company has " + users + " users but the " + s(p, "name") + " plan allows " + max
                    + ". Remove users or choose a larger plan.");
        });
        r.post("Subscription/RenewPlanPrice", q -> {
            JsonObject price = pricing(plan(db, q.s("plan_id")), q.s("plan_type"));
            if (price == null || member(db, q.s("company_id"), q.s("user_id")) == null) {
                return status(0, "Unknown plan, pricing or company.");
            }
            double credit = credit(db, q.s("company_id"));
            double total = Double.parseDouble(s(price, "total_amount"));
            JsonObject out = status(1, "Amount to pay: " + money(Math.max(0, total - credit))
                    + (credit > 0 ? " (" + money(credit) + " credited for the unused days of the current plan)." : "."));
            out.addProperty("total_amount", money(total));
            out.addProperty("old_plan_amount", money(credit));
            out.addProperty("payable_amount", money(Math.max(0, total - credit)));
            return out;
        });
        r.post("Subscription/submitForm", q -> {
            JsonObject u = user(db, q.s("user_id"));
            JsonObject m = member(db, q.s("company_id"), q.s("user_id"));
            JsonObject p = plan(db, q.s("plan_id"));
            if (u == null || m == null || p == null) {
                return status("0", "Unknown user, company or plan.");
            } else if (!"1".equals(s(p, "free"))) {
                return status("0", "The " + s(p, "name") + " plan needs a payment.");
            } else if (subscription(db, q.s("company_id")) != null) {
                return status("0", "The free trial has already been used for this company.");
            } else if (!"admin".equalsIgnoreCase(s(m, "login_as"))) {
                return status("0", "Only the company admin can choose a plan.");
            }
            LocalDate today = LocalDate.now();
            db.insert("subscriptions", "company_plan_id", obj("company_id", q.s("company_id"), "plan_id", s(p, "plan_id"),
                    "plan_type", q.s("plan_type"), "free", "1", "custom_plan", "0", "payment_status", "0",
                    "start_date", today.toString(), "end_date", today.plusDays(Long.parseLong(s(p, "trial_days"))).toString()));
            return loginAnswer(db, q, u, m, "Your free trial has started.");
        });
        r.post("Subscription/planSubmitWithPayment", q -> paidSubmit(db, q));
        r.post("Subscription/RenewSubmitForm", q -> paidSubmit(db, q));
        r.post("cftoken/order", q -> {
            JsonObject b = q.json().getAsJsonObject();
            String token = Long.toHexString(RNG.nextLong()) + Long.toHexString(RNG.nextLong());
            db.insert("orders", "row_id", obj("order_id", s(b, "orderId"), "order_amount", s(b, "orderAmount"),
                    "order_currency", s(b, "orderCurrency"), "cftoken", token, "status", "ACTIVE"));
            return obj("status", "OK", "message", "Order created.", "cftoken", token);
        });
        // The payment gateway's UPI and Amazon Pay endpoints (the cashfreesdk activities' endpoint_* strings):
        // a transaction is opened for the order, but no payment is ever completed, so it stays unpaid.
        r.post("gateway/upi/order", q -> {
            String tx = "TX" + Long.toHexString(RNG.nextLong());
            db.insert("payment_attempts", "row_id", obj("order_id", q.s("orderId"), "transaction_id", tx, "status", "PENDING"));
            return obj("status", "OK", "jwtToken", Long.toHexString(RNG.nextLong()), "transactionId", tx,
                    "gpay", obj("apiVersion", "2", "transactionId", tx, "orderId", q.s("orderId"), "amount", q.s("orderAmount")));
        });
        // Answers FAILED for every request, whatever the order, while a real payment gateway's
        // verify call reports the transaction's actual status, so no UPI payment here ever reads
        // as completed.
        r.post("gateway/upi/verify", q -> obj("status", "OK", "txStatus", "FAILED", "message", "Payment not completed."));
        // Every Amazon Pay order request is refused with ERROR, where a real payment gateway would
        // open the order and go on to the payment step.
        r.post("gateway/amazon/order", q -> obj("status", "ERROR", "message", "Payment not completed."));
        // Like the UPI check, this answers FAILED whatever is sent, rather than the actual status
        // a real gateway would report for the transaction.
        r.post("gateway/amazon/verify", q -> obj("status", "OK", "txStatus", "FAILED", "message", "Payment not completed."));
    }

    /**
     * A paid plan is applied only when the order was paid at the payment gateway. The gateway
     * stand-ins never complete a payment, so no order is ever PAID and this answers 0; the
     * txStatus the app relays is not proof of payment.
     */
    private static Object paidSubmit(Db db, Router.Req q) {
        JsonObject u = user(db, q.s("user_id"));
        JsonObject m = member(db, q.s("company_id"), q.s("user_id"));
        JsonObject p = plan(db, q.s("plan_id"));
        JsonObject price = pricing(p, q.s("plan_type"));
        JsonObject order = db.find("orders", "order_id", q.s("orderId"));
        db.insert("payment_attempts", "attempt_id", obj("user_id", q.s("user_id"), "company_id", q.s("company_id"),
                "plan_id", q.s("plan_id"), "plan_type", q.s("plan_type"), "order_id", q.s("orderId"),
                "order_amount", q.s("orderAmount"), "tx_status", q.s("txStatus"), "at", LocalDate.now().toString()));
        if (u == null || m == null || price == null) {
            return status("0", "Unknown user, company or plan.");
        } else if (order == null || !"PAID".equals(s(order, "status"))) {
            return status("0", "The payment could not be confirmed, so the plan has not changed.");
        }
        JsonObject sub = subscription(db, q.s("company_id"));
        LocalDate start = sub != null && !"1".equals(s(sub, "free")) && daysLeft(sub) >= 0
                ? LocalDate.parse(s(sub, "end_date")) : LocalDate.now();
        order.addProperty("status", "USED");
        db.insert("subscriptions", "company_plan_id", obj("company_id", q.s("company_id"), "plan_id", s(p, "plan_id"),
                "plan_type", q.s("plan_type"), "free", "0", "custom_plan", "0", "payment_status", "1",
                "start_date", start.toString(), "end_date", start.plusMonths(Long.parseLong(s(price, "months"))).toString()));
        return loginAnswer(db, q, u, m, "Payment received. Your plan is active.");
    }

    /** A login-shaped answer for the member's company (used after a plan is applied). */
    private static JsonObject loginAnswer(Db db, Router.Req q, JsonObject u, JsonObject m, String message) {
        String st = loginStatus(db, u, m);
        return obj("status", st, "message", "1".equals(st) ? message : statusMessage(db, st, m),
                "auth_token", "1".equals(st) ? newSession(db, u, s(m, "company_id"), q.s("device_type")) : "",
                "has_multiple_company", false, "company_list", new JsonArray(), "active_company_list", new JsonArray(),
                "user_details", userDetails(db, q, u, m));
    }

    /** The plan in the shape of PojoPlans.PlanArray; the given plan and pricing type are marked selected. */
    private static JsonObject planJson(JsonObject p, String selectedPlan, String selectedType) {
        boolean selected = s(p, "plan_id").equals(selectedPlan);
        JsonArray prices = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("pricing")) {
            JsonObject x = e.getAsJsonObject();
            prices.add(obj("plan_type", s(x, "plan_type"), "label", s(x, "label"), "price", s(x, "price"),
                    "total_amount", s(x, "total_amount"), "notes", s(x, "notes"), "months", s(x, "months"),
                    "selected", selected && s(x, "plan_type").equals(selectedType)));
        }
        return obj("plan_id", s(p, "plan_id"), "name", s(p, "name"), "description", s(p, "description"),
                "free", s(p, "free"), "trial_days", s(p, "trial_days"), "max_users", s(p, "max_users"),
                "selected", selected, "planpricing", prices);
    }

    private static JsonObject pricing(JsonObject plan, String planType) {
        if (plan != null) {
            for (JsonElement e : plan.getAsJsonArray("pricing")) {
                if (s(e.getAsJsonObject(), "plan_type").equals(planType)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The unused part of the company's running paid plan, in money, credited on renewal. */
    private static double credit(Db db, String companyId) {
        JsonObject sub = subscription(db, companyId);
        if (sub == null || "1".equals(s(sub, "free")) || daysLeft(sub) <= 0) {
            return 0;
        }
        JsonObject price = pricing(plan(db, s(sub, "plan_id")), s(sub, "plan_type"));
        long days = ChronoUnit.DAYS.between(LocalDate.parse(s(sub, "start_date")), LocalDate.parse(s(sub, "end_date")));
        return price == null || days <= 0 ? 0 : Double.parseDouble(s(price, "total_amount")) * daysLeft(sub) / days;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // ---- login and company choice ----

    private static Object login(Db db, Router.Req q) {
        String email = q.s("email").trim();
        JsonObject u = null;
        for (JsonObject o : db.table("users")) {
            if (s(o, "email").equalsIgnoreCase(email)) {
                u = o;
            }
        }
        if (u == null) {
            return status("0", "No account is registered with " + email + ".");
        }
        if (!s(u, "password").equals(q.s("password"))) {
            return status("0", "The password is incorrect.");
        }
        List<JsonObject> members = members(db, s(u, "user_id"));
        if (members.isEmpty()) {
            return status("0", "This account is not linked to any company.");
        }
        JsonObject first = members.get(0);
        boolean multiple = members.size() > 1 && verified(u);
        String st = multiple ? "1" : loginStatus(db, u, first);
        if ("2".equals(st)) {
            sendOtp(db, u, "register", s(u, "contact"));
        }
        JsonArray companies = new JsonArray();
        for (JsonObject m : members) {
            companies.add(obj("company_id", s(m, "company_id"), "company_name", s(company(db, s(m, "company_id")), "company_name")));
        }
        String token = "1".equals(st) ? newSession(db, u, multiple ? "" : s(first, "company_id"), q.s("device_type")) : "";
        return obj("status", st, "message", multiple ? "Please choose a company." : statusMessage(db, st, first),
                "auth_token", token, "has_multiple_company", multiple, "company_list", companies,
                "active_company_list", companies, "user_details", userDetails(db, q, u, first));
    }

    private static Object companySetting(Db db, Router.Req q) {
        JsonObject u = user(db, q.s("user_id"));
        JsonObject m = member(db, q.s("company_id"), q.s("user_id"));
        if (u == null || m == null) {
            return status("0", "You are not a member of this company.");
        }
        String st = loginStatus(db, u, m);
        if ("2".equals(st)) {
            sendOtp(db, u, "register", s(u, "contact"));
        }
        JsonObject out = status(st, statusMessage(db, st, m));
        out.add("user_details", userDetails(db, q, u, m));
        return out;
    }

    /**
     * Login status of a user in a company: 2 mobile number not verified, 6 company deactivated,
     * 3 no plan chosen yet, 5 free trial ended, 4 paid plan ended, 1 fine.
     */
    static String loginStatus(Db db, JsonObject user, JsonObject member) {
        JsonObject c = company(db, s(member, "company_id"));
        JsonObject sub = subscription(db, s(member, "company_id"));
        if (!verified(user)) {
            return "2";
        } else if (!"1".equals(s(c, "status")) || "0".equals(s(member, "status"))) {
            return "6";
        } else if (sub == null) {
            return "3";
        } else if (daysLeft(sub) < 0) {
            return "1".equals(s(sub, "free")) ? "5" : "4";
        }
        return "1";
    }

    private static String statusMessage(Db db, String st, JsonObject member) {
        JsonObject sub = subscription(db, s(member, "company_id"));
        switch (st) {
            case "1":
                return "Logged in successfully.";
            case "2":
                return "Please verify your mobile number with the OTP sent to it.";
            case "3":
                return "Please choose a plan to continue.";
            case "4":
                return "Your plan expired on " + s(sub, "end_date") + ". Please renew it.";
            case "5":
                return "Your free trial ended on " + s(sub, "end_date") + ". Please choose a plan.";
            default:
                return "This company account has been deactivated.";
        }
    }

    // ---- forgot password ----

    private static Object sendForgotPasswordOtp(Db db, Router.Req q) {
        JsonObject u = userByEmailOrContact(db, q.s("emailMobile"));
        if (u == null) {
            return status(0, "No account is registered with " + q.s("emailMobile").trim() + ".");
        }
        String contact = s(u, "contact");
        sendOtp(db, u, "forgot", contact);
        JsonObject out = status(1, "An OTP has been sent to your mobile number ending in "
                + contact.substring(Math.max(0, contact.length() - 4)) + ".");
        out.addProperty("email", s(u, "email"));
        out.addProperty("mobile", contact);
        out.addProperty("contact", contact);
        out.addProperty("user_id", s(u, "user_id"));
        return out;
    }

    static JsonObject userByEmailOrContact(Db db, String emailMobile) {
        String v = emailMobile == null ? "" : emailMobile.trim();
        for (JsonObject o : db.table("users")) {
            if (!v.isEmpty() && (s(o, "email").equalsIgnoreCase(v) || s(o, "contact").equals(v))) {
                return o;
            }
        }
        return null;
    }

    static String checkNewPassword(Db db, String password) {
        int min = Integer.parseInt(db.configString("min_password_length", "6"));
        return password.trim().length() < min ? "The password must have at least " + min + " characters." : null;
    }

    // ---- OTP ----

    private static long otpMillis(Db db) {
        return Long.parseLong(db.configString("otp_valid_minutes", "10")) * 60000L;
    }

    /** Makes a new 4-digit OTP for the user and purpose, replacing an older one, and "texts" it. */
    static void sendOtp(Db db, JsonObject user, String purpose, String to) {
        String code = String.valueOf(1000 + RNG.nextInt(9000));
        db.table("otps").removeAll(otps(db, s(user, "user_id"), purpose));
        db.insert("otps", "otp_id", obj("user_id", s(user, "user_id"), "purpose", purpose, "to", to, "code", code,
                "expires_at", String.valueOf(System.currentTimeMillis() + otpMillis(db)), "attempts", "0"));
        // The mobile number change screens read their code through the SMS Retriever, whose texts end in the app's hash.
        String hash = purpose.startsWith("mobile_") ? " " + db.configString("sms_app_hash", "") : "";
        Backend.sendSms(to, code, "Your verification code is " + code + hash);
    }

    /** True when the code matches the user's live OTP for the purpose (and number, when given); it is then used up. */
    static boolean checkOtp(Db db, String userId, String purpose, String to, String code) {
        for (JsonObject o : otps(db, userId, purpose)) {
            int attempts = Integer.parseInt(s(o, "attempts")) + 1;
            o.addProperty("attempts", String.valueOf(attempts));
            boolean live = Long.parseLong(s(o, "expires_at")) >= System.currentTimeMillis() && attempts <= 5;
            if (live && s(o, "code").equals(code.trim()) && (to == null || s(o, "to").equals(to))) {
                db.table("otps").remove(o);
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> otps(Db db, String userId, String purpose) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.where("otps", "user_id", userId)) {
            if (s(o, "purpose").equals(purpose)) {
                out.add(o);
            }
        }
        return out;
    }

    // ---- accounts, companies and plans (shared with the other areas) ----

    static JsonObject user(Db db, String userId) {
        return db.find("users", "user_id", userId);
    }

    static JsonObject company(Db db, String companyId) {
        return db.find("companies", "company_id", companyId);
    }

    static JsonObject plan(Db db, String planId) {
        return db.find("plans", "plan_id", planId);
    }

    /** The user's membership of the company, or null. */
    static JsonObject member(Db db, String companyId, String userId) {
        for (JsonObject m : db.where("members", "user_id", userId)) {
            if (s(m, "company_id").equals(companyId)) {
                return m;
            }
        }
        return null;
    }

    /** The user's memberships, oldest first. */
    static List<JsonObject> members(Db db, String userId) {
        return db.where("members", "user_id", userId);
    }

    static boolean verified(JsonObject user) {
        return "1".equals(s(user, "verified"));
    }

    /** The company's current subscription (the latest one), or null when it never had a plan. */
    static JsonObject subscription(Db db, String companyId) {
        JsonObject last = null;
        for (JsonObject o : db.where("subscriptions", "company_id", companyId)) {
            if (last == null || Long.parseLong(s(o, "company_plan_id")) > Long.parseLong(s(last, "company_plan_id"))) {
                last = o;
            }
        }
        return last;
    }

    static long daysLeft(JsonObject sub) {
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s(sub, "end_date")));
    }

    /** True when the company is active and its plan runs today. */
    static boolean inForce(Db db, String companyId) {
        JsonObject sub = subscription(db, companyId);
        return "1".equals(s(company(db, companyId), "status")) && sub != null && daysLeft(sub) >= 0;
    }

    /**
     * plan_expire_status: 0 fine (or no plan), 1 free trial ends within the warning days, 2 paid
     * plan ended, 3 paid plan ends within the warning days, 4 free trial ended.
     */
    static String planExpireStatus(Db db, JsonObject sub) {
        if (sub == null) {
            return "0";
        }
        long left = daysLeft(sub);
        boolean free = "1".equals(s(sub, "free"));
        if (left < 0) {
            return free ? "4" : "2";
        }
        return left <= Long.parseLong(db.configString("plan_warn_days", "7")) ? (free ? "1" : "3") : "0";
    }

    /** The plugin ids the member may use: those of the company's running plan, narrowed by the member's own list (admins get all). */
    static List<String> pluginIds(Db db, JsonObject member) {
        List<String> out = new ArrayList<>();
        String companyId = s(member, "company_id");
        if (!inForce(db, companyId)) {
            return out;
        }
        List<String> own = Db.strings(member, "plugin_ids");
        boolean all = !member.has("plugin_ids") && "admin".equalsIgnoreCase(s(member, "login_as"));
        for (String id : Db.strings(plan(db, s(subscription(db, companyId), "plan_id")), "plugin_ids")) {
            if (all || own.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    /** The user_details object of the login, company-setting and user-details answers. */
    static JsonObject userDetails(Db db, Router.Req q, JsonObject u, JsonObject m) {
        JsonObject c = company(db, s(m, "company_id"));
        JsonObject sub = subscription(db, s(m, "company_id"));
        JsonArray permissions = new JsonArray();
        for (String id : pluginIds(db, m)) {
            permissions.add(obj("permissionId", id, "permissionName", s(db.find("plugins", "plugin_id", id), "plugin_name")));
        }
        return obj("id", s(u, "user_id"), "name", s(u, "first_name"), "last_name", s(u, "last_name"),
                "email", s(u, "email"), "contact", s(u, "contact"), "image", q.url(s(u, "image")),
                "approved_status", s(m, "approved_status"), "company_status", s(c, "status"),
                "login_as", s(m, "login_as"), "organization_name", s(c, "company_name"),
                "designation", s(m, "designation"), "aadhar_id", s(u, "aadhar_id"), "company_id", s(c, "company_id"),
                "company_logo", q.url(s(c, "company_logo")), "due_date", s(sub, "end_date"),
                "remaning_days", sub == null ? "0" : String.valueOf(Math.max(0, daysLeft(sub))),
                "plan_id", s(sub, "plan_id"), "payment_status", sub == null ? "0" : s(sub, "payment_status"),
                "plan_expire_status", planExpireStatus(db, sub), "customPlan", sub == null ? "0" : s(sub, "custom_plan"),
                "freeplan", sub == null ? "0" : s(sub, "free"), "notification_status", s(m, "notification_status"),
                "company_plan_id", s(sub, "company_plan_id"), "email_notification_status", s(m, "email_notification_status"),
                "permissions", permissions);
    }

}
