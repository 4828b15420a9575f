/*
 * Drives the app's account screens end to end under Robolectric, covering the walkthrough,
 * registration and its texted code, plan choice and checkout, login outcomes, profile, password,
 * mobile number change, settings, company switching, company profile and in-app updates. Each test
 * checks both what the screens show and what lands in the backend's tables and stored preferences.
 * Tests type and click as a user would, then advance the main looper with idle or idleUntil before
 * asserting, because server answers and fragment transactions arrive later. Private helpers at the
 * end build the longer paths (register up to the code, verify up to the plans, log in, pick a
 * company) and find dialogs, rows, plan pages and fragments by the text or class they show.
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannolio.backend.Backend;
import com.lannolio.hajiriapplication.Fragment.FragmentChangePassword;
import com.lannolio.hajiriapplication.Fragment.FragmentDashboard;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentPlanInfo;
import com.lannolio.hajiriapplication.Fragment.FragmentRecoveryCode;
import com.lannolio.hajiriapplication.Fragment.FragmentRecoveryCodeForNewMobileNumber;
import com.lannolio.hajiriapplication.Fragment.FragmentSettings;
import com.lannolio.hajiriapplication.Fragment.FragmentUserCompanyProfile;
import com.lannolio.hajiriapplication.Fragment.FragmentUserProfile;
import com.lannolio.hajiriapplication.Preference.PrefHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs A2-A23 through the app's own screens, against the backend stand-in. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Credentials of the seeded single-company admin, who is user "1" in the assertions below.
     */
    static final String ADMIN = "admin@demo-builders.example";
    static final String ADMIN_PASSWORD = "Admin@123";
    /**
     * Identity used for each new registration; the users table holds 3 rows before it, as the form
     * tests check.
     */
    static final String NEW_EMAIL = "asha@kale-infra.example";
    static final String NEW_CONTACT = "9123456780";
    /**
     * An owner seeded with several companies, so login shows this user a company picker.
     */
    static final String OWNER = "owner@two-firms.example";
    static final String OWNER_PASSWORD = "Owner@123";

    /**
     * The snackbar manager is a process-wide singleton that holds its queue only weakly, and the looper reset between
     * tests drops the timeout of the snackbar a previous test left on screen: give each test an empty queue.
     */
    // ---- A2 walkthrough ----

    @Test
    public void walkthroughLanguageChoiceIsStoredAndOpensLogin() {
        Activity walk = start(ActivityWalkThrough.class, new Intent());
        click(walk, R.id.tv_language);
        // The language dialog is found among the dialogs on screen by its title text, not by id.
        Dialog dialog = dialogWithText("Choose language");
        ((RadioButton) dialog.findViewById(R.id.rb_marathi)).setChecked(true);
        dialog.findViewById(R.id.tv_confirm_language).performClick();
        assertFalse(dialog.isShowing());
        // The choice is kept in preferences as a language code and applied to the activity's
        // configuration before login opens.
        assertEquals("mr", pref("language"));
        assertEquals("mr", walk.getResources().getConfiguration().locale.getLanguage());
        assertEquals(ActivityLogin.class.getName(), awaitStarted(walk).getComponent().getClassName());
    }

    @Test
    public void walkthroughRegisterOpensRegistration() {
        Activity walk = start(ActivityWalkThrough.class, new Intent());
        ViewPager pages = walk.findViewById(R.id.vp_walkthrough);
        // Jumps without smooth scrolling, then idles so the pager lays out its pages. The page
        // offering registration is found by its visible button row rather than by position,
        // because the pager also holds neighbouring pages.
        pages.setCurrentItem(1, false);
        idle(Duration.ofMillis(100));
        View shown = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(R.id.ll_login_register).getVisibility() == View.VISIBLE) {
                shown = pages.getChildAt(i);
            }
        }
        assertNotNull("no page offers registration", shown);
        shown.findViewById(R.id.tv_register_button).performClick();
        assertEquals(ActivityRegisterBasic.class.getName(), awaitStarted(walk).getComponent().getClassName());
    }

    // ---- A4 register, A6 registration OTP ----

    @Test
    public void registerCreatesUserCompanyAndProjectAndTextsTheCode() {
        // Reaching the code screen means the user, company and project rows already exist, with
        // the user unverified.
        Activity otp = registerUpToOtp();
        JsonObject user = backend.db.find("users", "email", NEW_EMAIL);
        assertNotNull(user);
        assertEquals("Asha", user.get("first_name").getAsString());
        assertEquals("0", user.get("verified").getAsString());
        JsonObject company = backend.db.find("companies", "company_name", "Kale Infra");
        assertNotNull(company);
        assertNotNull(backend.db.find("projects", "project_name", "Riverside Towers"));
        // The code screen receives the created company's id as its companyId extra.
        assertEquals(company.get("company_id").getAsString(), otp.getIntent().getStringExtra("companyId"));
        assertNotNull("no code texted", Backend.lastOtp(NEW_CONTACT));
    }

    @Test
    public void registrationFormChecksEachFieldInTurn() {
        // Each call opens a fresh form, fills one field wrongly and gets back the id of the
        // message shown. The order of cases follows the order in which the form checks its fields.
        assertEquals(R.string.text_please_enter_first_name, submitBasic("", "Kale", NEW_CONTACT, NEW_EMAIL, "x"));
        assertEquals(R.string.text_please_enter_last_name, submitBasic("Asha", "", NEW_CONTACT, NEW_EMAIL, "x"));
        assertEquals(R.string.text_please_enter_contact_number, submitBasic("Asha", "Kale", "", NEW_EMAIL, "x"));
        // A nine-digit number counts as entered but invalid.
        assertEquals(R.string.error_enter_valid_contact_number, submitBasic("Asha", "Kale", "912345678", NEW_EMAIL, "x"));
        assertEquals(R.string.text_please_enter_valid_email, submitBasic("Asha", "Kale", NEW_CONTACT, "asha@", "x"));
        assertEquals(R.string.text_please_enter_password, submitBasic("Asha", "Kale", NEW_CONTACT, NEW_EMAIL, ""));
        // None of the refused submissions added a user, since the table still holds its seeded 3
        // rows.
        assertEquals(3, backend.db.table("users").size());
    }

    @Test
    public void companyFormNeedsCompanyAndProjectName() {
        Activity company = basicDetailsDone();
        click(company, R.id.tv_submit);
        // With both names empty, the company name is reported first; once it is filled, the
        // project name is reported.
        assertSnackbar(company, company.getString(R.string.text_please_enter_company_name));
        type(company, R.id.edt_company_name, "Kale Infra");
        // The first snackbar must time out, or the second would queue behind it and snackbarText
        // would still read the old one.
        snackbarGone(company);
        click(company, R.id.tv_submit);
        assertSnackbar(company, company.getString(R.string.text_please_enter_project_name));
        // No user is created while the company step is refused.
        assertNull(backend.db.find("users", "email", NEW_EMAIL));
    }

    @Test
    public void registeringAKnownEmailOffersLoginOrANewCompany() {
        Activity basic = start(ActivityRegisterBasic.class, new Intent());
        // Registers with the admin's email, which already has an account.
        fillBasic(basic, "Ravi", "Desai", "9123400000", ADMIN, "Ravi@123");
        click(basic, R.id.tv_submit);
        String exists = "An account with " + ADMIN + " already exists.";
        // The server's answer arrives later, so this idles until the dialog naming the email
        // shows.
        idleUntil(() -> dialogWithText(exists) != null);
        Dialog dialog = dialogWithText(exists);
        assertEquals(basic.getString(R.string.text_create_new_company), text(dialog.findViewById(R.id.tv_yes)));
        // "No" leads to login, and "yes" opens the company form, as a later test shows.
        dialog.findViewById(R.id.tv_no).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(basic).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTextedCodeVerifiesTheNumberAndOpensThePlans() {
        Activity otp = registerUpToOtp();
        enterCode(otp, Backend.lastOtp(NEW_CONTACT));
        Intent plans = awaitStarted(otp);
        // After the right code the plans screen opens and the user is marked verified, "1".
        assertEquals(ActivityPlans.class.getName(), plans.getComponent().getClassName());
        assertEquals("1", backend.db.find("users", "email", NEW_EMAIL).get("verified").getAsString());
    }

    @Test
    public void aTextedCodeIsFilledInAndCheckedOnce() {
        Activity otp = registerUpToOtp();
        // Imitates the app's own SMS broadcast, sent through the application's local broadcast
        // manager with a sender and the body of the newest text.
        Intent sms = new Intent(otp.getString(R.string.broadcast_sms));
        sms.putExtra(otp.getString(R.string.bundle_address), "HAJIRI");
        sms.putExtra(otp.getString(R.string.bundle_body), Backend.sms().get(Backend.sms().size() - 1)[2]);
        ((MyApplication) otp.getApplication()).getLocalBroadcastInstance().sendBroadcast(sms);
        assertEquals(ActivityPlans.class.getName(), awaitStarted(otp).getComponent().getClassName());
        // A second check of the same code would leave a snackbar, so none may show.
        assertNull("the code was checked twice", snackbarText(otp));
    }

    @Test
    public void aWrongCodeIsRefused() {
        Activity otp = registerUpToOtp();
        String code = Backend.lastOtp(NEW_CONTACT);
        // Picks a four-digit code certain to differ from the texted one.
        enterCode(otp, code.equals("1111") ? "2222" : "1111");
        idleUntil(() -> snackbarText(otp) != null);
        assertEquals("The OTP is incorrect or has expired.", snackbarText(otp));
        // A refused code leaves the user unverified and opens no screen.
        assertEquals("0", backend.db.find("users", "email", NEW_EMAIL).get("verified").getAsString());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void resendWorksOnlyAfterTheCountdownAndSendsANewCode() {
        Activity otp = registerUpToOtp();
        // Counts the texts sent so far; a click during the countdown must not add one.
        int sent = Backend.sms().size();
        click(otp, R.id.tv_recovery_code_resend);
        idle(Duration.ofSeconds(1));
        assertEquals("resend before the countdown ended", sent, Backend.sms().size());

        // After 60 more seconds the countdown has ended and the label reads the resend text again.
        idle(Duration.ofSeconds(60));
        assertEquals(otp.getString(R.string.text_enter_recovery_code_resend), text(otp.findViewById(R.id.tv_recovery_code_resend)));
        click(otp, R.id.tv_recovery_code_resend);
        idleUntil(() -> Backend.sms().size() == sent + 1);
        idleUntil(() -> snackbarText(otp) != null);
        assertEquals("A new OTP has been sent to " + NEW_CONTACT + ".", snackbarText(otp));
        // A new countdown has started, so the label no longer reads the resend text.
        assertNotEquals(otp.getString(R.string.text_enter_recovery_code_resend), text(otp.findViewById(R.id.tv_recovery_code_resend)));

        // The newest code verifies the number.
        enterCode(otp, Backend.lastOtp(NEW_CONTACT));
        assertEquals(ActivityPlans.class.getName(), awaitStarted(otp).getComponent().getClassName());
    }

    // ---- A8 plans, A9 subscribe ----

    @Test
    public void aNewCompanySeesTheFreeTrialAndThePaidPlans() {
        ActivityPlans plans = verifiedUpToPlans();
        // A new company sees 3 pages: the free trial and the two paid plans.
        assertEquals(3, planCount(plans));
        View free = planPage(plans, "Free trial");
        assertEquals(plans.getString(R.string.text_start_free_trial), text(free.findViewById(R.id.tv_subscribe)));
        View basic = planPage(plans, "Basic");
        assertEquals(plans.getString(R.string.text_subscribe), text(basic.findViewById(R.id.tv_subscribe)));
        // The Basic page lists 2 plan types.
        assertEquals(2, ((RecyclerView) basic.findViewById(R.id.rv_plan_type)).getAdapter().getItemCount());
    }

    @Test
    public void planDetailsShowInfoAndPriceList() {
        ActivityPlans plans = verifiedUpToPlans();
        // The details click only starts an intent; the test starts the detail screen itself from
        // that intent.
        planPage(plans, "Premium").findViewById(R.id.tv_view_details).performClick();
        Intent next = shadowOf(plans).getNextStartedActivity();
        assertEquals(ActivityPlanDetail.class.getName(), next.getComponent().getClassName());
        FragmentActivity detail = (FragmentActivity) start(ActivityPlanDetail.class, next);
        // The detail screen loads its plan from the server, so this waits for the plan's name to
        // appear before reading the price.
        idleUntil(() -> findText(detail.getWindow().getDecorView(), "Premium") != null);
        assertEquals("2949", text(detail.findViewById(R.id.tv_new_price)).trim());
    }

    @Test
    public void theFreeTrialStartsAndOpensTheDashboard() {
        ActivityPlans plans = verifiedUpToPlans();
        // The trial needs no payment.
        planPage(plans, "Free trial").findViewById(R.id.tv_subscribe).performClick();
        Intent next = awaitStarted(plans);
        assertEquals(ActivityDashboard.class.getName(), next.getComponent().getClassName());
        String companyId = backend.db.find("companies", "company_name", "Kale Infra").get("company_id").getAsString();
        JsonObject sub = backend.db.find("subscriptions", "company_id", companyId);
        assertNotNull(sub);
        // The stored subscription is marked free, "1", and carries the new company's id, which
        // preferences also keep.
        assertEquals("1", sub.get("free").getAsString());
        assertEquals(companyId, pref("company_id"));
    }

    @Test
    public void anUnpaidCheckoutLeavesThePlanInactive() {
        ActivityPlans plans = verifiedUpToPlans();
        planPage(plans, "Basic").findViewById(R.id.tv_subscribe).performClick();
        // A paid plan first asks for confirmation in a dialog found by its pay-now text.
        idleUntil(() -> dialogWithText(plans.getString(R.string.text_pay_now)) != null);
        dialogWithText(plans.getString(R.string.text_pay_now)).findViewById(R.id.tv_yes).performClick();
        Intent checkout = awaitStarted(plans);
        // The checkout opens the payment SDK's activity named in the intent.
        assertEquals("com.dorlera.cashfreesdk.GooglePayActivity", checkout.getComponent().getClassName());
        // Following the checkout without completing a payment finishes it and returns the plans
        // screen with a message that nothing changed.
        Activity pay = follow(checkout);
        idleUntil(() -> snackbarText(plans) != null);
        assertEquals("The payment could not be confirmed, so the plan has not changed.", snackbarText(plans));
        String companyId = backend.db.find("companies", "company_name", "Kale Infra").get("company_id").getAsString();
        // No subscription is stored, but the attempt is recorded.
        assertNull(backend.db.find("subscriptions", "company_id", companyId));
        assertFalse(backend.db.table("payment_attempts").isEmpty());
        assertNull(shadowOf(plans).getNextStartedActivity());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anEndedTrialLeadsOnlyToRenewal() {
        ActivityPlans plans = renewalPlansOfEndedTrial();
        // An ended trial offers only the 2 paid plans, each labelled for renewal.
        assertEquals(2, planCount(plans));
        assertNotNull(planPage(plans, "Basic"));
        assertEquals(plans.getString(R.string.text_renew_plan), text(planPage(plans, "Premium").findViewById(R.id.tv_subscribe)));
    }

    @Test
    public void renewingAnEndedTrialWithoutPaymentKeepsItEnded() {
        ActivityPlans plans = renewalPlansOfEndedTrial();
        planPage(plans, "Basic").findViewById(R.id.tv_subscribe).performClick();
        // The confirmation dialog states the amount the server asks for the Basic renewal.
        idleUntil(() -> dialogWithText("Amount to pay: 1179.00.") != null);
        dialogWithText("Amount to pay: 1179.00.").findViewById(R.id.tv_yes).performClick();
        follow(awaitStarted(plans));
        assertSnackbar(plans, "The payment could not be confirmed, so the plan has not changed.");
        // The ended trial stays company "2"'s only subscription row, and its payment attempt is
        // stored as FAILED.
        assertEquals(1, backend.db.where("subscriptions", "company_id", "2").size());
        JsonObject attempt = backend.db.find("payment_attempts", "company_id", "2");
        assertEquals("FAILED", attempt.get("tx_status").getAsString());
    }

    @Test
    public void loggingInBeforeTheCodeIsEnteredAsksForANewCode() {
        Activity otp = registerUpToOtp();
        String first = Backend.lastOtp(NEW_CONTACT);
        // Logging in while unverified returns the first activity the login starts.
        Intent next = logInExpecting(NEW_EMAIL, "Asha@123");
        assertEquals(ActivityRecoveryCodeRegistration.class.getName(), next.getComponent().getClassName());
        assertEquals(otp.getIntent().getStringExtra("userId"), next.getStringExtra("userId"));
        // The login sent a different code to the same number and led back to the code screen for
        // the same user.
        assertNotEquals(first, Backend.lastOtp(NEW_CONTACT));
        // No user id is stored, so the user is not logged in.
        assertEquals("", pref("user_id"));
    }

    @Test
    public void loggingInWithoutAPlanLeadsToThePlans() {
        verifiedUpToPlans();
        Intent next = logInExpecting(NEW_EMAIL, "Asha@123");
        assertEquals(ActivityPlans.class.getName(), next.getComponent().getClassName());
        // An empty renewPlan extra marks a first choice of plan, unlike the CODE_RENEW_PLAN and
        // CODE_EXPIRED_PLAN values used for renewals.
        assertEquals("", next.getStringExtra("renewPlan"));
        assertEquals("", pref("user_id"));
    }

    @Test
    public void aPlanTooSmallForTheCompanyIsRefusedBeforePayment() {
        // Adds 10 supervisors to company "2"; with its existing user that makes the 11 the message
        // counts, one over Basic's limit of 10.
        for (int i = 0; i < 10; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("company_id", "2");
            m.addProperty("user_id", String.valueOf(100 + i));
            m.addProperty("login_as", "supervisor");
            backend.db.insert("members", "member_id", m);
        }
        ActivityPlans plans = renewalPlansOfEndedTrial();
        planPage(plans, "Basic").findViewById(R.id.tv_subscribe).performClick();
        assertSnackbar(plans, "The company has 11 users but the Basic plan allows 10. Remove users or choose a larger plan.");
        // The refusal comes before any payment dialog or checkout.
        assertNull(dialogWithText(plans.getString(R.string.text_pay_now)));
        assertNull(shadowOf(plans).getNextStartedActivity());
    }

    // ---- A22 log out, A20 change password, A21 profile, A16 notifications, A17 language ----

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        // Sets a language first, to show that logging out clears the user and company but keeps
        // the language.
        PrefHelper.setString("language", "hi");
        clickDrawer(d, R.id.tv_menu_logout);
        dialogWithText(d.getString(R.string.text_logout_confirmation)).findViewById(R.id.tv_yes).performClick();
        Intent next = awaitStarted(d);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertEquals("", pref("user_id"));
        assertEquals("", pref("company_id"));
        assertEquals("hi", pref("language"));
        // The server closes the session by filling logout_at.
        JsonObject session = backend.db.find("sessions", "user_id", "1");
        assertFalse(session.get("logout_at").getAsString().isEmpty());
    }

    @Test
    public void logOutOfflineKeepsTheSession() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        // With no active network the app refuses the logout locally: the session stays and no
        // screen opens.
        offline(d);
        clickDrawer(d, R.id.tv_menu_logout);
        dialogWithText(d.getString(R.string.text_logout_confirmation)).findViewById(R.id.tv_yes).performClick();
        assertSnackbar(d, d.getString(R.string.text_no_internet_connection));
        assertEquals("1", pref("user_id"));
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void changePasswordNeedsTheCurrentOneAndChangesIt() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        Fragment form = openChangePassword(d);
        View v = form.getView();
        // A wrong current password passes the form's checks and is refused by the server.
        submitPasswords(v, "Wrong@123", "Changed@123", "Changed@123");
        idleUntil(() -> "The current password is incorrect.".equals(snackbarText(d)));
        // The refusal's snackbar must time out before the next one can be read.
        snackbarGone(d);
        submitPasswords(v, ADMIN_PASSWORD, "Changed@123", "Changed@123");
        idleUntil(() -> d.getString(R.string.text_password_changed_successfully).equals(snackbarText(d)));
        assertEquals("Changed@123", backend.db.find("users", "user_id", "1").get("password").getAsString());
    }

    @Test
    public void changePasswordFormChecks() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        View v = openChangePassword(d).getView();
        // Each row holds the current password, the new one, the confirmation and the expected
        // message; the last row's new password is too weak for the checklist.
        String[][] cases = {
                {"", "Changed@123", "Changed@123", d.getString(R.string.text_please_enter_current_password)},
                {ADMIN_PASSWORD, "", "Changed@123", d.getString(R.string.text_please_enter_new_password)},
                {ADMIN_PASSWORD, "Changed@123", "", d.getString(R.string.text_please_enter_confirm_password)},
                {ADMIN_PASSWORD, "Changed@123", "Changed@124", d.getString(R.string.text_password_should_same)},
                {ADMIN_PASSWORD, "abc", "abc", d.getString(R.string.text_password_checklist)}};
        for (String[] c : cases) {
            // Each case starts with no snackbar showing, so the assertion reads this case's
            // message.
            snackbarGone(d);
            submitPasswords(v, c[0], c[1], c[2]);
            assertSnackbar(d, c[3]);
        }
        // None of the refused forms changed the stored password.
        assertEquals(ADMIN_PASSWORD, backend.db.find("users", "user_id", "1").get("password").getAsString());
    }

    @Test
    public void myProfileSavesTheNameAndRefreshesTheHeader() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        // The drawer header opens the profile.
        clickDrawer(d, R.id.ll_header);
        View v = fragmentView(d, FragmentUserProfile.class);
        assertEquals(ADMIN, text(v.findViewById(R.id.edt_email_address)));
        type(v, R.id.edt_first_name, "Meera");
        v.findViewById(R.id.tv_submit).performClick();
        // The name reaches preferences only after the server answers, so this waits on it.
        idleUntil(() -> "Meera".equals(pref("first_name")));
        assertEquals("Meera", backend.db.find("users", "user_id", "1").get("first_name").getAsString());
        NavigationView nav = d.findViewById(R.id.nav_view);
        // The drawer header is refreshed from the saved name.
        assertTrue(text(nav.getHeaderView(0).findViewById(R.id.tv_user_name)).startsWith("Meera"));
    }

    @Test
    public void myProfileKeepsTheNewPhotoForTheHeaderAndThePreview() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        clickDrawer(d, R.id.ll_header);
        View v = fragmentView(d, FragmentUserProfile.class);
        attachPhotoFromGallery(d, v.findViewById(R.id.iv_choose_image));
        v.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(d, "Your profile has been updated.");
        String sent = backend.db.find("users", "user_id", "1").get("image").getAsString();
        String stored = pref("image");
        // The stored image is a local file whose name ends with the last path segment of the image
        // the server holds.
        assertTrue(stored, stored.endsWith(sent.substring(sent.lastIndexOf('/'))));
        assertTrue(new java.io.File(android.net.Uri.parse(stored).getPath()).isFile());
        idle(Duration.ofMillis(1600));
        clickDrawer(d, R.id.ll_header);
        View reopened = fragmentView(d, FragmentUserProfile.class);
        // Tapping the photo of the reopened profile opens a preview dialog holding the preview
        // image view.
        reopened.findViewById(R.id.iv_user_image).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertNotNull(preview.findViewById(R.id.iv_preview_image));
    }

    @Test
    public void aNewMobileNumberIsTakenOnlyAfterBothCodes() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        // Until both codes are entered, the user keeps the old contact.
        View oldStep = askForNewNumber(d, "9876500001");
        assertEquals("9000000001", backend.db.find("users", "user_id", "1").get("contact").getAsString());
        snackbarGone(d);
        // Submitting with no code entered is refused.
        oldStep.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(d, d.getString(R.string.text_enter_valid_otp));
        // The code texted to the old number unlocks the step for the new one.
        enterCode(oldStep, Backend.lastOtp("9000000001"));
        oldStep.findViewById(R.id.tv_submit).performClick();
        idle(Duration.ofMillis(1100));
        View newStep = fragmentView(d, FragmentRecoveryCodeForNewMobileNumber.class);
        // The new number's code is texted only after that step opens, so this waits for it.
        idleUntil(() -> Backend.lastOtp("9876500001") != null);
        enterCode(newStep, Backend.lastOtp("9876500001"));
        newStep.findViewById(R.id.tv_submit).performClick();
        idle(Duration.ofMillis(1100));
        // Only after the new number's code is accepted do preferences and the server's row take
        // the new contact.
        idleUntil(() -> "9876500001".equals(pref("contact")));
        assertEquals("9876500001", backend.db.find("users", "user_id", "1").get("contact").getAsString());
    }

    /** My profile → a new mobile number → the code step for the old number. */
    private View askForNewNumber(ActivityDashboard d, String number) {
        clickDrawer(d, R.id.ll_header);
        View v = fragmentView(d, FragmentUserProfile.class);
        // Saving a different number sends a code to the old one and opens its code step.
        type(v, R.id.edt_contact, number);
        v.findViewById(R.id.tv_submit).performClick();
        return fragmentView(d, FragmentRecoveryCode.class);
    }

    @Test
    public void theOldNumbersCodeIsFilledInFromTheSmsRetriever() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        View oldStep = askForNewNumber(d, "9876500001");
        List<String[]> texts = Backend.sms();
        // Builds the broadcast the SMS Retriever delivers: a success status and the body of the
        // newest text, which went to the old number.
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        retrieved.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        retrieved.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, texts.get(texts.size() - 1)[2]);
        d.sendBroadcast(retrieved);
        // Waits until the fourth box holds a digit, then compares the first and last boxes with
        // the old number's code.
        idleUntil(() -> !text(oldStep.findViewById(R.id.edt_code_four)).isEmpty());
        String code = Backend.lastOtp("9000000001");
        assertEquals(code.substring(0, 1), text(oldStep.findViewById(R.id.edt_code_one)));
        assertEquals(code.substring(3), text(oldStep.findViewById(R.id.edt_code_four)));
    }

    /** My profile → a new mobile number → the old number's code typed in → the code step for the new number. */
    private View newNumberStep(ActivityDashboard d, String number) {
        View oldStep = askForNewNumber(d, number);
        enterCode(oldStep, Backend.lastOtp("9000000001"));
        oldStep.findViewById(R.id.tv_submit).performClick();
        idle(Duration.ofMillis(1100));
        return fragmentView(d, FragmentRecoveryCodeForNewMobileNumber.class);
    }

    private static List<BroadcastReceiver> smsListeners() {
        // The application's receivers still registered for the SMS Retriever action; an empty list
        // means the screen has stopped listening.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION));
    }

    @Test
    public void theNewNumbersCodeIsFilledInFromTheSmsRetrieverAndThenNotAwaited() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        View newStep = newNumberStep(d, "9876500001");
        List<String[]> texts = Backend.sms();
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        retrieved.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        retrieved.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, texts.get(texts.size() - 1)[2]);
        d.sendBroadcast(retrieved);
        idleUntil(() -> !text(newStep.findViewById(R.id.edt_code_four)).isEmpty());
        // The fourth box holds the last digit of the new number's code.
        assertEquals(Backend.lastOtp("9876500001").substring(3), text(newStep.findViewById(R.id.edt_code_four)));
        // After filling in the code, no SMS Retriever receiver remains registered.
        assertEquals(new ArrayList<>(), smsListeners());
    }

    @Test
    public void leavingTheNewNumbersCodeStepStopsItsSmsListener() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        newNumberStep(d, "9876500001");
        // Going back removes the step, and its receiver must be unregistered with it.
        d.onBackPressed();
        idleUntil(() -> fragment(d, FragmentRecoveryCodeForNewMobileNumber.class) == null);
        assertEquals(new ArrayList<>(), smsListeners());
    }

    @Test
    public void leavingRightAfterTheNewNumberIsTakenLandsOnTheDashboard() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        View newStep = newNumberStep(d, "9876500001");
        // Takes the new number, then goes back as soon as preferences show it.
        enterCode(newStep, Backend.lastOtp("9876500001"));
        newStep.findViewById(R.id.tv_submit).performClick();
        idle(Duration.ofMillis(1100));
        idleUntil(() -> "9876500001".equals(pref("contact")));
        d.onBackPressed();
        idle(Duration.ofMillis(1600));
        assertNull(fragment(d, FragmentRecoveryCodeForNewMobileNumber.class));
        // The step is gone and the dashboard fragment still has a view.
        assertNotNull(fragment(d, FragmentDashboard.class).getView());
    }

    @Test
    public void leavingTheNewNumbersCodeStepWhileACodeIsResentKeepsTheAppRunning() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        View newStep = newNumberStep(d, "9876500001");
        // Waits out the 60 s resend countdown so that the resend click sends a request.
        idle(Duration.ofSeconds(61));
        int sent = Backend.sms().size();
        synchronized (backend.db) { // a slow answer: it comes once the user has left
            newStep.findViewById(R.id.tv_recovery_code_resend).performClick();
            d.onBackPressed();
            // Idles while the lock is still held, so the back press takes effect before any
            // answer.
            idleFor(500);
        }
        // After the lock is released the resend goes out. The idles after it let the late answer,
        // and a countdown it may start, run against a step that no longer exists.
        idleUntil(() -> Backend.sms().size() == sent + 1);
        idleFor(300);
        idle(Duration.ofSeconds(61));
        // The test passes when those late callbacks end without failing the run and the step is
        // gone.
        assertNull(fragment(d, FragmentRecoveryCodeForNewMobileNumber.class));
    }

    @Test
    public void leavingTheOldNumbersCodeStepWhileACodeIsResentKeepsTheAppRunning() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        View oldStep = askForNewNumber(d, "9876500001");
        // The same late-answer case as above, for the old number's code step.
        idle(Duration.ofSeconds(61));
        int sent = Backend.sms().size();
        synchronized (backend.db) { // a slow answer: it comes once the user has left
            oldStep.findViewById(R.id.tv_recovery_code_resend).performClick();
            d.onBackPressed();
            idleFor(500);
        }
        idleUntil(() -> Backend.sms().size() == sent + 1);
        idleFor(300);
        idle(Duration.ofSeconds(61));
        // The old number's step must also be gone after its late answer.
        assertNull(fragment(d, FragmentRecoveryCode.class));
    }

    @Test
    public void myProfileFormChecks() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        clickDrawer(d, R.id.ll_header);
        View v = fragmentView(d, FragmentUserProfile.class);
        // An empty first name is refused before the email is checked.
        type(v, R.id.edt_first_name, "");
        v.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(d, d.getString(R.string.text_please_enter_first_name));
        type(v, R.id.edt_first_name, "Meera");
        type(v, R.id.edt_email_address, "meera@");
        snackbarGone(d);
        v.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(d, d.getString(R.string.text_please_enter_valid_email));
        // Neither refused form changed the name on the server.
        assertNotEquals("Meera", backend.db.find("users", "user_id", "1").get("first_name").getAsString());
    }

    @Test
    public void notificationSwitchesAreStoredOnTheServer() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        View v = openSettings(d);
        ((CompoundButton) v.findViewById(R.id.switch_on_offEN)).setChecked(false);
        JsonObject member = backend.db.find("members", "user_id", "1");
        idleUntil(() -> "0".equals(pref("email_notification_status")));
        // The email flag goes to "0" on the server and in preferences, while push notifications
        // stay "1".
        assertEquals("0", member.get("email_notification_status").getAsString());
        assertEquals("1", member.get("notification_status").getAsString());
        assertEquals("1", pref("notification_status"));
    }

    @Test
    public void changeLanguageFromSettings() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        View v = openSettings(d);
        v.findViewById(R.id.rl_choose_language).performClick();
        Dialog dialog = dialogWithText("Choose language");
        ((RadioButton) dialog.findViewById(R.id.rb_gujrati)).setChecked(true);
        dialog.findViewById(R.id.tv_confirm_language).performClick();
        // Idles 200 ms for the dialog to close and the new locale to apply.
        idle(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
        assertEquals("gu", pref("language"));
        assertEquals("gu", d.getResources().getConfiguration().locale.getLanguage());

        // Opens the language dialog again from the settings view as it is now.
        fragmentView(d, FragmentSettings.class).findViewById(R.id.rl_choose_language).performClick();
        Dialog arabic = dialogWithText("Choose language");
        ((RadioButton) arabic.findViewById(R.id.rb_arabic)).setChecked(true);
        arabic.findViewById(R.id.tv_confirm_language).performClick();
        idle(Duration.ofMillis(200));
        // Choosing Arabic lays the settings screen out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, fragmentView(d, FragmentSettings.class).getLayoutDirection());
    }

    // ---- A3 plan gates 4 and 6, A5 add a company, A15 push notification, A18 switch company, A19 company profile ----

    @Test
    public void anEndedPaidPlanBlocksLoginAndRenewalOpensOnThatPlan() {
        // Seeds a paid subscription (plan "3") for company "1" that ran from a month and a day ago
        // until yesterday.
        JsonObject premium = new JsonObject();
        premium.addProperty("company_id", "1");
        premium.addProperty("plan_id", "3");
        premium.addProperty("plan_type", "1");
        premium.addProperty("free", "0");
        premium.addProperty("custom_plan", "0");
        premium.addProperty("payment_status", "1");
        premium.addProperty("start_date", LocalDate.now().minusMonths(1).minusDays(1).toString());
        premium.addProperty("end_date", LocalDate.now().minusDays(1).toString());
        backend.db.insert("subscriptions", "company_plan_id", premium);
        ActivityLogin login = start(ActivityLogin.class, new Intent());
        type(login, R.id.edt_email_address, ADMIN);
        type(login, R.id.edt_password, ADMIN_PASSWORD);
        click(login, R.id.tv_login);
        idleUntil(() -> dialogWithText(login.getString(R.string.text_account_expired)) != null);
        // Login is refused: no user id is stored and no session row is created.
        assertEquals("", pref("user_id"));
        assertTrue(backend.db.where("sessions", "user_id", "1").isEmpty());
        Dialog expired = dialogWithText(login.getString(R.string.text_account_expired));
        assertEquals(login.getString(R.string.text_renew_plan), text(expired.findViewById(R.id.tv_yes)));
        expired.findViewById(R.id.tv_yes).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityPlans.class.getName(), next.getComponent().getClassName());
        // Renewal opens the plans with the CODE_EXPIRED_PLAN extra, and the pager lists 2 plans,
        // starting with the one that ended.
        assertEquals("CODE_EXPIRED_PLAN", next.getStringExtra("renewPlan"));
        ActivityPlans plans = start(ActivityPlans.class, next);
        idleUntil(() -> planCount(plans) > 0);
        ViewPager pager = plans.findViewById(R.id.vp_plans);
        assertEquals(2, planCount(plans));
        assertEquals("Premium", pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void aDeactivatedCompanyPickedAtLoginOnlyOpensTheDeactivationPage() {
        // Picking the deactivated company only opens its deactivation page with a toast: no picker
        // stays open, no activity starts and nobody is logged in.
        ActivityLogin login = pickCompanyAtLogin(OWNER, OWNER_PASSWORD, "Closed Constructions");
        Intent web = awaitStarted(login);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().startsWith("http://attendance.example/admin/register/InactiveData/3/3/3/"));
        assertEquals(login.getString(R.string.text_string_deactivation_process), ShadowToast.getTextOfLatestToast());
        assertNull(dialogWithText(login.getString(R.string.text_select_company)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("user_id"));
    }

    @Test
    public void anExistingUserAddsACompanyAndGoesStraightToThePlans() {
        Activity basic = start(ActivityRegisterBasic.class, new Intent());
        // Uses the existing admin's email and password with other personal details.
        fillBasic(basic, "Asha", "Patil", "9123400000", ADMIN, "Admin@123");
        click(basic, R.id.tv_submit);
        String exists = "An account with " + ADMIN + " already exists.";
        idleUntil(() -> dialogWithText(exists) != null);
        // "Yes" takes the existing user to the company form instead of creating a new account.
        dialogWithText(exists).findViewById(R.id.tv_yes).performClick();
        Intent next = shadowOf(basic).getNextStartedActivity();
        assertEquals(ActivityCompanyProfile.class.getName(), next.getComponent().getClassName());
        Activity company = follow(next);
        type(company, R.id.edt_company_name, "Patil Projects");
        type(company, R.id.edt_project_name, "Lake View");
        // Counts texts, to show that no code is sent for an existing user.
        int texts = Backend.sms().size();
        click(company, R.id.tv_submit);
        Intent plans = awaitStarted(company);
        assertEquals(ActivityPlans.class.getName(), plans.getComponent().getClassName());
        JsonObject added = backend.db.find("companies", "company_name", "Patil Projects");
        String companyId = added.get("company_id").getAsString();
        // User "1" owns the new company and becomes its admin, its project is linked to it, and
        // the users table still holds 3 rows.
        assertEquals("1", added.get("owner_id").getAsString());
        assertEquals(companyId, plans.getStringExtra("companyId"));
        assertEquals("1", plans.getStringExtra("userId"));
        assertEquals("", plans.getStringExtra("renewPlan"));
        assertEquals("admin", backend.db.find("members", "company_id", companyId).get("login_as").getAsString());
        assertEquals(companyId, backend.db.find("projects", "project_name", "Lake View").get("company_id").getAsString());
        assertEquals(3, backend.db.table("users").size());
        assertEquals("no OTP for an existing user", texts, Backend.sms().size());
    }

    @Test
    public void aTappedNotificationOpensItsListInItsProject() {
        // Logs the admin in first, which the login shows by opening the dashboard.
        assertEquals(ActivityDashboard.class.getName(), logInExpecting(ADMIN, ADMIN_PASSWORD).getComponent().getClassName());
        Intent tap = new Intent();
        // The tapped notification arrives as a JSON body extra carrying its type, id and project
        // id.
        tap.putExtra("body", "{\"type\":\"Non-Conformance issue\",\"id\":\"0\",\"project_id\":\"2\"}");
        Activity splash = start(ActivitySplash.class, tap);
        Intent next = awaitStarted(splash);
        assertEquals(ActivityDashboard.class.getName(), next.getComponent().getClassName());
        ActivityDashboard d = start(ActivityDashboard.class, next);
        // The dashboard switches to project "2" and opens the non-conformance list there, one back
        // stack entry above the dashboard.
        idleUntil(() -> fragment(d, FragmentNCRList.class) != null && "2".equals(pref("project_id")));
        assertEquals("Hill View Villas", text(d.tvProjectName));
        assertEquals("Hill View Villas", pref("project_name"));
        // A login log row is written for the new project.
        idleUntil(() -> backend.db.find("login_logs", "project_id", "2") != null);
        assertEquals(1, d.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void switchingCompanyReloadsTheDashboardForTheOtherCompany() {
        // Moves the second company's subscription end five days ahead, so that company can be
        // switched to.
        backend.db.find("subscriptions", "company_id", "2").addProperty("end_date", LocalDate.now().plusDays(5).toString());
        ActivityDashboard d = ownerInDemoBuilders();
        RecyclerView companies = openCompanySwitch(d);
        // The owner belongs to 3 companies.
        assertEquals(3, companies.getAdapter().getItemCount());
        rowWithText(companies, "Old Trial Works").performClick();
        idleUntil(() -> "2".equals(pref("company_id")));
        assertEquals("Old Trial Works", pref("organization_name"));
        // Switching stores the new company and restarts the dashboard: this one finishes and a new
        // one starts.
        assertTrue(d.isFinishing());
        assertEquals(ActivityDashboard.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCompanyWithAnEndedTrialOrDeactivatedIsNotSwitchedTo() {
        ActivityDashboard d = ownerInDemoBuilders();
        RecyclerView companies = openCompanySwitch(d);
        // With its trial ended, the second company shows the expired dialog.
        rowWithText(companies, "Old Trial Works").performClick();
        idleUntil(() -> dialogWithText(d.getString(R.string.text_free_trial_expired)) != null);
        dialogWithText(d.getString(R.string.text_free_trial_expired)).findViewById(R.id.tv_no).performClick();
        // Declining keeps company "1".
        assertEquals("1", pref("company_id"));

        // The deactivated company only opens its web page with a toast; the stored company and
        // this dashboard stay as they were.
        rowWithText(companies, "Closed Constructions").performClick();
        Intent web = awaitStarted(d);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().startsWith("https://attendance-portal.example/admin/register/InactiveData/3/3/3/"));
        assertEquals(d.getString(R.string.text_string_deactivation_process), ShadowToast.getTextOfLatestToast());
        assertEquals("1", pref("company_id"));
        assertEquals("Demo Builders", pref("organization_name"));
        assertFalse(d.isFinishing());
    }

    @Test
    public void companyProfileKeepsTheNewNameOnThisDeviceOnly() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        View settings = openSettings(d);
        assertEquals("a single-company login offers no switch", View.GONE, settings.findViewById(R.id.rl_change_company).getVisibility());
        settings.findViewById(R.id.rl_company_settings).performClick();
        View v = fragmentView(d, FragmentUserCompanyProfile.class);
        assertEquals("Demo Builders", text(v.findViewById(R.id.edt_company_name)));
        type(v, R.id.edt_company_name, "Demo Builders Pvt Ltd");
        type(v, R.id.edt_project_name, "Riverside Towers");
        // The new name is kept in preferences only, while the server's company row keeps the old
        // name.
        v.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(d, d.getString(R.string.text_company_details_changed_successfully));
        assertEquals("Demo Builders Pvt Ltd", pref("organization_name"));
        assertEquals("Demo Builders", backend.db.find("companies", "company_id", "1").get("company_name").getAsString());
        // Idles 1.6 s for the screen to close after its success message.
        idle(Duration.ofMillis(1600));
        // it pops the back stack twice (the profile and the settings it was opened from): back to the first screen
        assertNull(fragment(d, FragmentUserCompanyProfile.class));
        assertEquals(0, d.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(d.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentDashboard);
    }

    @Test
    public void companyProfileNeedsCompanyAndProjectName() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        openSettings(d).findViewById(R.id.rl_company_settings).performClick();
        View v = fragmentView(d, FragmentUserCompanyProfile.class);
        // A name of a single space counts as empty.
        type(v, R.id.edt_company_name, " ");
        v.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(d, d.getString(R.string.text_please_enter_company_name));
        type(v, R.id.edt_company_name, "Demo Builders Pvt Ltd");
        snackbarGone(d);
        v.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(d, d.getString(R.string.text_please_enter_project_name));
        // The refused forms change nothing and leave the profile open.
        assertEquals("Demo Builders", pref("organization_name"));
        assertNotNull(fragment(d, FragmentUserCompanyProfile.class));
    }

    // ---- A23 in-app update ----

    @Test
    @Config(shadows = ShadowAppUpdateManagerFactory.class, instrumentedPackages = "com.google.android.play.core.appupdate")
    public void availableUpdateIsDownloadedFlexiblyAndRestartInstallsIt() {
        // An update with version code 2 is made available, and the fake manager is handed to the
        // shadowed factory before the dashboard starts, so the dashboard's check sees it.
        FakeAppUpdateManager update = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        update.setUpdateAvailable(2);
        ShadowAppUpdateManagerFactory.manager = update;
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        idleUntil(update::isConfirmationDialogVisible);
        // The dashboard asks for a flexible update.
        assertEquals(Integer.valueOf(AppUpdateType.FLEXIBLE), update.getTypeForUpdateInProgress());
        // Steps the fake through acceptance and download; once the download completes, the
        // dashboard shows a snackbar whose Restart action completes the install.
        update.userAcceptsUpdate();
        update.downloadStarts();
        update.downloadCompletes();
        assertSnackbar(d, "An update has just been downloaded.");
        TextView restart = snackbarAction(d);
        assertEquals("Restart", text(restart));
        restart.performClick();
        // Restart started the install and showed its splash screen, which goes away once the
        // install completes.
        assertTrue(update.isInstallSplashScreenVisible());
        update.installCompletes();
        assertFalse(update.isInstallSplashScreenVisible());
    }

    // ---- helpers ----

    /** Logs in as a multi-company user and taps the named company in the login's company picker. */
    private ActivityLogin pickCompanyAtLogin(String email, String password, String companyName) {
        ActivityLogin login = start(ActivityLogin.class, new Intent());
        type(login, R.id.edt_email_address, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.tv_login);
        idleUntil(() -> dialogWithText(login.getString(R.string.text_select_company)) != null);
        RecyclerView companies = dialogWithText(login.getString(R.string.text_select_company)).findViewById(R.id.rv_list);
        // The dialog's list is laid out so that its rows exist as children for rowWithText.
        layout(companies);
        rowWithText(companies, companyName).performClick();
        return login;
    }

    /** owner@two-firms.example, made an admin of Demo Builders too, logs in to Demo Builders through the picker. */
    private ActivityDashboard ownerInDemoBuilders() {
        // Makes user "3" an approved admin of company "1", with both notification flags on and an
        // empty reports_to list.
        JsonObject m = new JsonObject();
        m.addProperty("company_id", "1");
        m.addProperty("user_id", "3");
        m.addProperty("login_as", "admin");
        m.addProperty("designation", "Partner");
        m.addProperty("approved_status", "1");
        m.addProperty("notification_status", "1");
        m.addProperty("email_notification_status", "1");
        m.add("reports_to", new JsonArray());
        backend.db.insert("members", "member_id", m);
        ActivityLogin login = pickCompanyAtLogin(OWNER, OWNER_PASSWORD, "Demo Builders");
        ActivityDashboard d = start(ActivityDashboard.class, awaitStarted(login));
        // Waits until the company, a project and the plugin list are stored and a fragment fills
        // the container, so the dashboard is ready for clicks.
        idleUntil(() -> "1".equals(pref("company_id")) && !pref("project_id").isEmpty() && !pref("plugin_ids").isEmpty()
                && d.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return d;
    }

    /** Settings, Change company: the laid-out company list. */
    private static RecyclerView openCompanySwitch(ActivityDashboard d) {
        View settings = openSettings(d);
        // The change-company row is shown here; another test checks that a single-company login
        // hides it.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_change_company).getVisibility());
        settings.findViewById(R.id.rl_change_company).performClick();
        Dialog list = dialogWithText(d.getString(R.string.text_select_company));
        assertNotNull(list);
        RecyclerView companies = list.findViewById(R.id.rv_list);
        layout(companies);
        return companies;
    }

    /**
     * Submits the basic form and returns the string resource id whose text equals the snackbar
     * shown, or fails on any other message.
     */
    private int submitBasic(String first, String last, String contact, String email, String password) {
        Activity basic = start(ActivityRegisterBasic.class, new Intent());
        fillBasic(basic, first, last, contact, email, password);
        click(basic, R.id.tv_submit);
        idleUntil(() -> snackbarText(basic) != null);
        String shown = snackbarText(basic);
        // the next screen's snackbar would wait behind this one, held only weakly by the snackbar manager
        snackbarGone(basic);
        for (int id : new int[]{R.string.text_please_enter_first_name, R.string.text_please_enter_last_name,
                R.string.text_please_enter_contact_number, R.string.error_enter_valid_contact_number,
                R.string.text_please_enter_email, R.string.text_please_enter_valid_email, R.string.text_please_enter_password}) {
            if (basic.getString(id).equals(shown)) {
                return id;
            }
        }
        throw new AssertionError("unexpected message: " + shown);
    }

    private static void fillBasic(Activity a, String first, String last, String contact, String email, String password) {
        type(a, R.id.edt_first_name, first);
        type(a, R.id.edt_last_name, last);
        type(a, R.id.edt_contact, contact);
        type(a, R.id.edt_email_address, email);
        type(a, R.id.edt_password, password);
    }

    private Activity basicDetailsDone() {
        Activity basic = start(ActivityRegisterBasic.class, new Intent());
        // Fills valid details; the company form must open next and is returned.
        fillBasic(basic, "Asha", "Kale", NEW_CONTACT, NEW_EMAIL, "Asha@123");
        click(basic, R.id.tv_submit);
        Intent next = awaitStarted(basic);
        assertEquals(ActivityCompanyProfile.class.getName(), next.getComponent().getClassName());
        return follow(next);
    }

    private Activity registerUpToOtp() {
        Activity company = basicDetailsDone();
        // Continues through the company form to the code screen, which is returned.
        type(company, R.id.edt_company_name, "Kale Infra");
        type(company, R.id.edt_project_name, "Riverside Towers");
        click(company, R.id.tv_submit);
        Intent next = awaitStarted(company);
        assertEquals(ActivityRecoveryCodeRegistration.class.getName(), next.getComponent().getClassName());
        return follow(next);
    }

    /** owner@two-firms.example picks company 2, whose trial ended, and takes "Renew plan". */
    private ActivityPlans renewalPlansOfEndedTrial() {
        ActivityLogin login = start(ActivityLogin.class, new Intent());
        type(login, R.id.edt_email_address, "owner@two-firms.example");
        type(login, R.id.edt_password, "Owner@123");
        click(login, R.id.tv_login);
        idleUntil(() -> dialogWithText(login.getString(R.string.text_select_company)) != null);
        RecyclerView companies = dialogWithText(login.getString(R.string.text_select_company)).findViewById(R.id.rv_list);
        layout(companies);
        rowWithText(companies, "Old Trial Works").performClick();
        idleUntil(() -> dialogWithText(login.getString(R.string.text_free_trial_expired)) != null);
        // While the expired dialog shows, nobody is logged in.
        assertEquals("", pref("user_id"));
        dialogWithText(login.getString(R.string.text_free_trial_expired)).findViewById(R.id.tv_yes).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityPlans.class.getName(), next.getComponent().getClassName());
        // CODE_RENEW_PLAN marks a trial renewal here, while CODE_EXPIRED_PLAN marks an ended paid
        // plan.
        assertEquals("CODE_RENEW_PLAN", next.getStringExtra("renewPlan"));
        ActivityPlans plans = start(ActivityPlans.class, next);
        // The plans come from the server, so the pager stays empty until its answer arrives.
        idleUntil(() -> planCount(plans) > 0);
        return plans;
    }

    private ActivityPlans verifiedUpToPlans() {
        Activity otp = registerUpToOtp();
        enterCode(otp, Backend.lastOtp(NEW_CONTACT));
        // The cast holds because the verified code leads to the plans screen.
        ActivityPlans plans = (ActivityPlans) follow(awaitStarted(otp));
        idleUntil(() -> planCount(plans) > 0);
        return plans;
    }

    private static void enterCode(Activity a, String code) {
        enterCode(a.getWindow().getDecorView(), code);
    }

    private static void enterCode(View root, String code) {
        // Types one character into each of the four boxes; a code shorter than four characters
        // makes substring throw.
        type(root, R.id.edt_code_one, code.substring(0, 1));
        type(root, R.id.edt_code_two, code.substring(1, 2));
        type(root, R.id.edt_code_three, code.substring(2, 3));
        type(root, R.id.edt_code_four, code.substring(3, 4));
    }

    /** The views of the plan pages the pager holds. */
    private static List<View> planPages(FragmentActivity a) {
        // Collects the views of the plan fragments that currently have one; the pager builds pages
        // only near the current one, which is why planPage scrolls.
        List<View> pages = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentPlanInfo && f.getView() != null) {
                pages.add(f.getView());
            }
        }
        return pages;
    }

    private static int planCount(FragmentActivity a) {
        ViewPager pager = a.findViewById(R.id.vp_plans);
        // Gives 0 while the pager has no adapter, before the plans have loaded.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** Swipes the plan pager to the page of the named plan and returns its view. */
    private static View planPage(FragmentActivity a, String name) {
        ViewPager pager = a.findViewById(R.id.vp_plans);
        // For 3 plans it visits pages 0, 1 and 2 in turn, idling 100 ms after each so that page
        // gets a view, and returns the first built page whose name matches.
        for (int i = 0; i < planCount(a); i++) {
            pager.setCurrentItem(i, false);
            idle(Duration.ofMillis(100));
            for (View page : planPages(a)) {
                if (name.equals(text(page.findViewById(R.id.tv_plan_name)))) {
                    return page;
                }
            }
        }
        throw new AssertionError("no plan page " + name);
    }

    /** The newest dialog on screen that shows the text. */
    private static Dialog dialogWithText(String text) {
        // Searches from the newest shown dialog backwards, skipping dialogs that are closed or
        // have no window.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.getWindow() != null && findText(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    private static void layout(View v) {
        // Exact 1080 x 1920 measure and layout, so a RecyclerView attaches its rows as children.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The shown row with a text equal to the given one (hides AppTestBase.rowWithText). */
    protected static View rowWithText(RecyclerView list, String text) {
        // Searches only rows attached as children, so the list must be laid out first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static TextView findText(View v, String text) {
        // Depth-first: the text must match in full, and a match is returned before later siblings
        // are searched.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View v) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** Lets the snackbar on screen time out, as a user reading it would. */
    private static void snackbarGone(Activity a) {
        // Idles 100 ms at a time for at most 60 steps (6 s), then fails if a snackbar still shows.
        for (int i = 0; i < 60 && snackbarText(a) != null; i++) {
            idle(Duration.ofMillis(100));
        }
        assertNull(snackbarText(a));
    }

    /** The action button of the newest snackbar. */
    private static TextView snackbarAction(Activity a) {
        View text = findSnackbarText(a.getWindow().getDecorView());
        // The action button is looked up from the parent of the snackbar's message view, where it
        // sits beside the message.
        return ((View) text.getParent()).findViewById(com.google.android.material.R.id.snackbar_action);
    }

    private static void idle(Duration d) {
        // Runs the main looper's tasks that fall due within the duration, advancing its clock.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(d);
    }

    // ---- dashboard (A16-A22) ----

    /** Logs in through the login screen and opens the dashboard it starts. */
    private ActivityDashboard dashboard(String email, String password) {
        return logInToDashboard(email, password);
    }

    private Intent logInExpecting(String email, String password) {
        // Returns the first activity the login starts, whatever it is, so callers can check where
        // the login led.
        ActivityLogin login = start(ActivityLogin.class, new Intent());
        type(login, R.id.edt_email_address, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.tv_login);
        return awaitStarted(login);
    }

    private static void offline(Activity a) {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void clickDrawer(ActivityDashboard d, int id) {
        NavigationView nav = d.findViewById(R.id.nav_view);
        // Drawer items live in the navigation header view; 600 ms of idling lets the fragment
        // change run.
        nav.getHeaderView(0).findViewById(id).performClick();
        idle(Duration.ofMillis(600));
    }

    private static View openSettings(ActivityDashboard d) {
        clickDrawer(d, R.id.ll_menu_settings);
        return fragmentView(d, FragmentSettings.class);
    }

    /** Settings, Company settings, Change password. */
    private static Fragment openChangePassword(ActivityDashboard d) {
        openSettings(d).findViewById(R.id.rl_company_settings).performClick();
        idle(Duration.ofMillis(300));
        fragmentView(d, FragmentUserCompanyProfile.class).findViewById(R.id.tv_change_password).performClick();
        idle(Duration.ofMillis(300));
        // Waits until the password form has a view before returning its fragment.
        fragmentView(d, FragmentChangePassword.class);
        return fragment(d, FragmentChangePassword.class);
    }

    private static void submitPasswords(View v, String current, String next, String confirm) {
        type(v, R.id.edt_current_password, current);
        type(v, R.id.edt_new_password, next);
        type(v, R.id.edt_confirm_password, confirm);
        v.findViewById(R.id.tv_submit).performClick();
    }

    private static Fragment fragment(FragmentActivity a, Class<? extends Fragment> cls) {
        // Keeps the last match in the manager's list when several instances exist.
        Fragment found = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                found = f;
            }
        }
        return found;
    }

    private static View fragmentView(FragmentActivity a, Class<? extends Fragment> cls) {
        // Idles until a fragment of the class exists and has a view.
        idleUntil(() -> fragment(a, cls) != null && fragment(a, cls).getView() != null);
        return fragment(a, cls).getView();
    }

    @Test
    public void aRefusedNotificationChangeLeavesTheOtherSwitchAlone() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        View v = openSettings(d);
        CompoundButton push = v.findViewById(R.id.switch_on_off);
        CompoundButton email = v.findViewById(R.id.switch_on_offEN);
        // the admin has been taken off the company meanwhile, so the server refuses the change
        backend.db.find("members", "user_id", "1").addProperty("company_id", "9");
        // Switching email off sends a request that the server refuses.
        email.setChecked(false);
        assertSnackbar(d, "You are not a member of this company.");
        // After the refusal both switches are on: the email switch is set back and push is
        // untouched.
        assertTrue(push.isChecked());
        assertTrue(email.isChecked());
        // Checked again after 300 ms so that a late callback cannot have flipped either switch.
        idleFor(300);
        assertTrue(push.isChecked());
        assertTrue(email.isChecked());
    }
}
