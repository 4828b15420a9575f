/*
 * Drives the dashboard activity end to end under Robolectric. Each test logs in through the login
 * screen, builds the dashboard from the intent that login fired, then idles the main looper until
 * the dashboard's asynchronous backend calls have filled the screen. Tests edit the backend's
 * in-memory tables before or during a start (subscription end dates, company status, member plugin
 * ids) to steer which branch the dashboard takes. They then read back views, shared preferences,
 * dialogs, notifications and started intents. Every controller is recorded in one shared list, so
 * the @After hook can first drain late callbacks and then destroy the activities still alive.
 */
package com.lannolio.hajiriapplication;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lannolio.backend.Backend;
import com.lannolio.hajiriapplication.Fragment.FragmentDashboard;
import com.lannolio.hajiriapplication.Fragment.FragmentMarkAttendance;
import com.lannolio.hajiriapplication.Fragment.FragmentReports;
import com.lannolio.hajiriapplication.Preference.PrefHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A10 dashboard start, A11 plan-expiry warnings, A12 drawer navigation, A13 working project, A14 filter panel and
 * R29 home tabs host: the app's own dashboard shell, started after a login through ActivityLogin, against the
 * backend stand-in.
 */
public class DashboardShellTest extends AppTestBase {

    /**
     * Credentials of the two seeded users. The admin's member has the dashboard plugins and two
     * projects. The supervisor has no dashboard plugin and works on project 1 only.
     */
    static final String ADMIN = "admin@demo-builders.example";
    static final String ADMIN_PASSWORD = "Admin@123";
    static final String SUPERVISOR = "supervisor@demo-builders.example";
    static final String SUPERVISOR_PASSWORD = "Super@123";

    /**
     * Holds the most recent dashboard controller, overwritten by each startDashboard, so a later
     * pause and resume acts on the last dashboard built.
     */
    private ActivityController<ActivityDashboard> controller;
    /**
     * Every controller built, login and dashboard alike, in start order; settle walks it to tear
     * them down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Logs in through ActivityLogin and starts the dashboard it opens, as the system would. */
    private ActivityDashboard logInAndStartDashboard(String email, String password) {
        // Robolectric only records the activities an activity starts. So awaitStarted hands back
        // the login screen's intent, and the dashboard is built from it by hand.
        ActivityLogin login = startLogin();
        type(login, R.id.edt_email_address, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.tv_login);
        return startDashboard(awaitStarted(login));
    }

    private ActivityLogin startLogin() {
        // The login screen is started with an empty intent, as from the launcher.
        ActivityController<ActivityLogin> c = Robolectric.buildActivity(ActivityLogin.class, new Intent());
        started.add(c);
        // setup() runs the whole create, start, resume and visible sequence before the activity is
        // returned.
        return c.setup().get();
    }

    private ActivityDashboard startDashboard(Intent intent) {
        // The controller is stored before setup so a test can later drive this dashboard's
        // lifecycle.
        controller = Robolectric.buildActivity(ActivityDashboard.class, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** Logged in, the first screen shown and the working project chosen. */
    private ActivityDashboard openDashboard(String email, String password) {
        ActivityDashboard d = logInAndStartDashboard(email, password);
        // Waits on three separate asynchronous results: a fragment in the container, a non-empty
        // project name and stored plugin ids. Tests then start from a settled screen rather than
        // racing the start calls.
        idleUntil(() -> current(d) != null && !text(d.tvProjectName).isEmpty()
                && !pref("plugin_ids").isEmpty());
        return d;
    }

    /** Lets the calls still in flight answer within this test (their callbacks would otherwise land in the next one). */
    @After
    public void settle() throws InterruptedException {
        // Runs for 1.5 s of wall-clock time, advancing the looper 10 ms and sleeping 5 ms per
        // step, so responses arriving on real network threads get a chance to post and run.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // Their receivers sit on the process-wide LocalBroadcastManager: unregister them before the next test.
        for (ActivityController<?> c : started) {
            // A controller already destroyed is skipped, so destroy never runs twice on the same
            // activity.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    private static Fragment current(ActivityDashboard d) {
        // Whatever fragment currently fills the container, or null before the first transaction
        // commits.
        return d.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View drawerItem(ActivityDashboard d, int id) {
        // The drawer's entries are views inside the navigation view's first header layout, not
        // menu items, so they are looked up there by id.
        return ((NavigationView) d.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Runs the main looper's clock on by the given milliseconds (hides AppTestBase.idleFor). */
    protected static void idleFor(long millis) {
        // Advances only the looper's virtual clock. Nothing is slept, so work still waiting on a
        // network thread is not awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first view below root (depth first) that matches. */
    private static View find(View root, Predicate<View> match) {
        // Pre-order search, so the root itself can match. It returns null when nothing matches,
        // and callers click the result directly, so a missing view fails with a
        // NullPointerException.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<JsonObject> subscriptionsOfCompany1() {
        // Company 1 is the admin's company, the one the renewal intent later names.
        return backend.db.where("subscriptions", "company_id", "1");
    }

    private void companyPlanEnds(LocalDate day) {
        for (JsonObject s : subscriptionsOfCompany1()) {
            // Every subscription row of the company gets the same ISO yyyy-MM-dd end date, so
            // whichever row the dashboard reads, it sees the same expiry.
            s.addProperty("end_date", day.toString());
        }
    }

    // A10 dashboard start

    @Test
    public void adminStartsOnTheHomeTabsWithTheFirstProjectAndTheirDrawer() {
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        assertTrue(current(d) instanceof FragmentDashboard);
        // With no saved project, the first project in the user's list becomes the working one.
        assertEquals("1", pref("project_id"));
        assertEquals("Riverside Towers", text(d.tvProjectName));
        assertEquals("Asha Patil", text(drawerItem(d, R.id.tv_user_name)));
        for (int id : new int[]{R.id.ll_menu_home, R.id.ll_menu_attendance, R.id.ll_menu_worker, R.id.ll_menu_materials,
                R.id.ll_menu_kharchi, R.id.ll_menu_ncr, R.id.ll_menu_dcr, R.id.ll_menu_wid, R.id.ll_menu_reports,
                R.id.ll_menu_settings}) {
            // The resource entry name is the failure message, so a hidden item is reported by
            // name.
            assertEquals(d.getResources().getResourceEntryName(id), View.VISIBLE, drawerItem(d, id).getVisibility());
        }
    }

    @Test
    public void supervisorWithoutTheDashboardPluginLandsOnTheFirstAllowedScreen() {
        ActivityDashboard d = logInAndStartDashboard(SUPERVISOR, SUPERVISOR_PASSWORD);
        // Waits only for the first fragment, which is enough to see where the supervisor landed.
        idleUntil(() -> current(d) != null);
        assertTrue(current(d) instanceof FragmentMarkAttendance);
        // Home needs a dashboard plugin, Reports plugin 6; Kharchi shows with 7 alone, DCR with 40/41.
        assertEquals(View.GONE, drawerItem(d, R.id.ll_menu_home).getVisibility());
        assertEquals(View.GONE, drawerItem(d, R.id.ll_menu_reports).getVisibility());
        assertEquals(View.VISIBLE, drawerItem(d, R.id.ll_menu_kharchi).getVisibility());
        assertEquals(View.VISIBLE, drawerItem(d, R.id.ll_menu_dcr).getVisibility());
    }

    @Test
    public void aSavedProjectIsKeptAndOneNoLongerListedFallsBackToTheFirst() {
        // Saved before login; the login does not clear it, so the dashboard finds it on start.
        PrefHelper.setString("project_id", "2");
        ActivityDashboard admin = openDashboard(ADMIN, ADMIN_PASSWORD);
        assertEquals("2", pref("project_id"));
        assertEquals("Hill View Villas", text(admin.tvProjectName));

        // The supervisor works on project 1 only: the saved 2 is not in their list.
        ActivityDashboard supervisor = logInAndStartDashboard(SUPERVISOR, SUPERVISOR_PASSWORD);
        // The name is awaited rather than the preference, because the fallback to project 1
        // arrives asynchronously.
        idleUntil(() -> "Riverside Towers".equals(text(supervisor.tvProjectName)));
        assertEquals("1", pref("project_id"));
    }

    @Test
    public void userDetailsStatus4LogsOutWithTheBackendsMessage() {
        ActivityLogin login = startLogin();
        type(login, R.id.edt_email_address, ADMIN);
        type(login, R.id.edt_password, ADMIN_PASSWORD);
        click(login, R.id.tv_login);
        Intent next = awaitStarted(login);
        // The company is deactivated between the login and the dashboard start.
        backend.db.find("companies", "company_id", "1").addProperty("status", "0");
        ActivityDashboard d = startDashboard(next);
        idleUntil(() -> snackbarText(d) != null);
        assertEquals("Your access to this company has ended. Please log in again.", snackbarText(d));
        Intent toLogin = awaitStarted(d);
        assertEquals(ActivityLogin.class.getName(), toLogin.getComponent().getClassName());
        // An empty user_id shows the stored session was cleared, not just that the login screen
        // opened.
        assertEquals("", pref("user_id"));
    }

    @Test
    public void aStartCallThatFailsOffersARetryThatLoadsTheDashboard() {
        ActivityLogin login = startLogin();
        type(login, R.id.edt_email_address, ADMIN);
        type(login, R.id.edt_password, ADMIN_PASSWORD);
        click(login, R.id.tv_login);
        Intent next = awaitStarted(login);
        // The restarted backend must listen on the same port, since the app keeps calling the
        // address it was given.
        int port = backend.port();
        backend.stop();
        ActivityDashboard d = startDashboard(next);
        // Two start calls fail, and each offers its own retry dialog; with no answer the project
        // name stays empty.
        idleUntil(() -> retryDialogs().size() == 2);
        assertEquals("", text(d.tvProjectName));

        backend = Backend.start(port);
        // Each dialog is confirmed, so both calls are repeated against the restarted backend.
        for (Dialog retry : retryDialogs()) {
            retry.findViewById(R.id.tv_yes).performClick();
        }
        idleUntil(() -> "Riverside Towers".equals(text(d.tvProjectName)) && current(d) instanceof FragmentDashboard);
    }

    private List<Dialog> retryDialogs() {
        List<Dialog> out = new ArrayList<>();
        // ShadowDialog lists every dialog ever shown. Retry dialogs are picked out by their alert
        // title, and isShowing drops those already dismissed.
        String title = RuntimeEnvironment.getApplication().getString(R.string.text_retry_network_call_title);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View alert = dialog.findViewById(R.id.tv_alert);
            if (dialog.isShowing() && alert instanceof TextView && title.equals(text(alert))) {
                out.add(dialog);
            }
        }
        return out;
    }

    // A11 plan-expiry warnings

    @Test
    public void anEndedTrialFoundOnResumeLogsTheUserOut() {
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        // getNextStartedActivity pops one recorded intent per call. Draining the queue leaves
        // awaitStarted to see only the logout that follows.
        while (shadowOf(d).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        // An end date of yesterday makes the plan expired.
        companyPlanEnds(LocalDate.now().minusDays(1));
        // The check runs on resume, so pausing and resuming the existing dashboard triggers it
        // without a new login.
        controller.pause().resume();
        idleUntil(() -> d.getString(R.string.text_free_trial_expired).equals(snackbarText(d)));
        assertEquals(d.getString(R.string.text_free_trial_expired), snackbarText(d));
        assertEquals(ActivityLogin.class.getName(), awaitStarted(d).getComponent().getClassName());
        assertEquals("", pref("user_id"));
    }

    @Test
    public void aTrialEndingSoonWarnsAndTheWarningOpensTheRenewalPlans() {
        // Set before login, so the start itself finds the plan three days from its end.
        companyPlanEnds(LocalDate.now().plusDays(3));
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        NotificationManager nm = (NotificationManager) d.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected; a second warning from the same start would fail
        // here.
        idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Free trial of your plan will be expired within 3 days.",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping it starts the dashboard with the renewal redirect.
        while (shadowOf(d).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        // The notification's PendingIntent carries the intent a tap would send, and it is used to
        // build a fresh dashboard.
        ActivityDashboard tapped = startDashboard(shadowOf(n.contentIntent).getSavedIntent());
        Intent plans = awaitStarted(tapped);
        assertEquals(ActivityPlans.class.getName(), plans.getComponent().getClassName());
        assertEquals("CODE_RENEW_PLAN", plans.getStringExtra("renewPlan"));
        assertEquals("1", plans.getStringExtra("companyId"));
        // After redirecting to the plans screen, the tapped dashboard finishes itself.
        assertTrue(tapped.isFinishing());
    }

    // A12 drawer navigation

    @Test
    public void aDrawerItemOpensItsScreenAndHomeGoesBackToTheTabs() {
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        drawerItem(d, R.id.ll_menu_reports).performClick();
        idleUntil(() -> current(d) instanceof FragmentReports);
        // Tapping the screen already shown opens no second copy.
        drawerItem(d, R.id.ll_menu_reports).performClick();
        // A full second of virtual time lets any duplicate transaction commit before the back
        // stack is counted.
        idleFor(1000);
        assertEquals(1, d.getSupportFragmentManager().getBackStackEntryCount());

        drawerItem(d, R.id.ll_menu_home).performClick();
        idleUntil(() -> current(d) instanceof FragmentDashboard);
        // Home pops the back stack back to the tabs instead of pushing another entry.
        assertEquals(0, d.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backClosesTheOpenDrawerFirstThenAsksBeforeLeaving() {
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        DrawerLayout drawer = d.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames: computeScroll stands in for the draw pass that moves the drawer.
        d.tvFaDrawer.performClick();
        idleUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });

        // The newest dialog before the first back press; the first press must not show a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        d.onBackPressed();
        idleUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // Identity comparison: the same dialog object means back opened no dialog while closing
        // the drawer.
        assertTrue(ShadowDialog.getLatestDialog() == before);

        d.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit != before && exit.isShowing());
        // Leaving waits for the user to confirm in the exit dialog.
        assertTrue(!d.isFinishing());
        exit.findViewById(R.id.tv_yes).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void theFixedLinksDialSupportAndOpenTheStoreWithoutTheMessenger() {
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        // Discards the intents the start produced, so the next recorded intent is the one the
        // contact item fires.
        while (shadowOf(d).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        drawerItem(d, R.id.tv_menu_contact_us).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91-555 010 0000", dial.getData().toString());

        drawerItem(d, R.id.ll_menu_support).performClick();
        // No messenger app is installed on the test device, so a toast explains this and the store
        // page for it is opened instead.
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.whatsapp", shadowOf(d).getNextStartedActivity().getData().toString());
    }

    // A13 select the working project

    @Test
    public void pickingAnotherProjectStoresItAndLogsItButThePickedOneIsNotLoggedAgain() {
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        // Tapping the project name shows the project list card.
        d.tvProjectName.performClick();
        assertEquals(View.VISIBLE, d.cvProjectList.getVisibility());
        RecyclerView list = d.findViewById(R.id.rv_project_list);
        // The admin has two projects, so two rows once the list has laid out.
        idleUntil(() -> list.getChildCount() == 2);

        // Row 0 is project 1, already the working one. Picking it only closes the list and writes
        // no login log.
        list.getChildAt(0).performClick();
        assertEquals(View.GONE, d.cvProjectList.getVisibility());
        assertTrue(backend.db.table("login_logs").isEmpty());

        d.tvProjectName.performClick();
        // Row 1 is project 2. Switching to it writes exactly one log carrying user, company and
        // new project.
        list.getChildAt(1).performClick();
        idleUntil(() -> backend.db.table("login_logs").size() == 1);
        JsonObject log = backend.db.table("login_logs").get(0);
        assertEquals("1", log.get("user_id").getAsString());
        assertEquals("1", log.get("company_id").getAsString());
        assertEquals("2", log.get("project_id").getAsString());
        assertEquals("2", pref("project_id"));
        assertEquals("Hill View Villas", pref("project_name"));
        assertEquals("Hill View Villas", text(d.tvProjectName));
    }

    // A14 filter panel

    @Test
    public void theAgencyFilterOffersAllAgenciesTheOrganizationAndTheBackendsAgencies() {
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        // Four agencies: the all-agencies entry, the organization and the backend's two agencies.
        idleUntil(() -> d.agencyList.size() == 4);
        d.aciDashboardFilter.performClick();
        assertEquals(View.VISIBLE, d.cvDashboardFilter.getVisibility());
        assertEquals("All Agency", text(d.tvAgency));

        d.tvAgency.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rv_list);
        // Rows are counted after layout, since the dialog's list fills asynchronously.
        idleUntil(() -> rows.getChildCount() == 4);
        assertEquals(d.getString(R.string.text_please_select_agency), text(dialog.findViewById(R.id.tv_title)));
        // "All Agency" (id "") and the organization (id "0") come before the backend's two agencies.
        assertEquals("All Agency", text(rows.getChildAt(0).findViewById(R.id.tv_name)));
        assertEquals("Demo Builders", text(rows.getChildAt(1).findViewById(R.id.tv_name)));
        // Row 2 is the first agency from the backend, whose id is 1.
        rows.getChildAt(2).performClick();
        assertEquals("Kale Labour Contractors", text(d.tvAgency));
        assertEquals("1", d.agencyId);
        // A pick both sets the filter and dismisses the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void searchingTheAgencyFilterShowsOnlyTheMatchingAgency() {
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        idleUntil(() -> d.agencyList.size() == 4);
        d.aciDashboardFilter.performClick();
        d.tvAgency.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rv_list);
        idleUntil(() -> rows.getChildCount() == 4);
        ((TextView) dialog.findViewById(R.id.edt_search)).setText("shinde");
        idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("Shinde Formwork Services", text(rows.getChildAt(0).findViewById(R.id.tv_name)));
        rows.getChildAt(0).performClick();
        // The second backend agency carries id 2.
        assertEquals("2", d.agencyId);
    }

    @Test
    public void aSupplierFoundBySearchIsTheOnePicked() {
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        // The supplier field starts with a default supplier; waiting for it shows the supplier
        // list has loaded.
        idleUntil(() -> "Shree Cement Traders".equals(text(d.tvSupplier)));
        d.tvSupplier.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The search icon must be tapped before the search field is used.
        dialog.findViewById(R.id.aci_search).performClick();
        ((TextView) dialog.findViewById(R.id.edt_search)).setText("Deccan");
        RecyclerView rows = dialog.findViewById(R.id.rv_list);
        // Both counts are checked because the adapter filters before the RecyclerView lays out its
        // rows.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        assertEquals("Deccan Steel Mart", text(d.tvSupplier));
        assertEquals("2", d.supplierId);
    }

    @Test
    public void theDayFilterTakesAPastDayAndRefusesAFutureOne() {
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        d.aciDashboardFilter.performClick();
        d.tvDate.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapCalendar(dialog, "Previous month", 1);
        // The date the first tap is expected to pick: day 1 of the previous month.
        LocalDate day = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        // Month and day are not zero-padded in this string; March gives a month part of 3, not 03.
        assertEquals(day.getYear() + "-" + day.getMonthValue() + "-1", d.startDateDCR);
        // A single tapped day makes the range start and end on the same day.
        assertEquals(d.startDateDCR, d.endDateDCR);
        // The label uses the pattern dd MMM yyyy in the default locale.
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault())), text(d.tvDate));
        // The dialog closes itself after a valid pick, possibly a little later.
        idleUntil(() -> !dialog.isShowing());

        d.tvDate.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        tapCalendar(again, "Next month", 2);
        // The refusal snackbar appears inside the dialog's own window, not the activity's, so it
        // is searched for there.
        idleUntil(() -> snackbarIn(again.getWindow().getDecorView()) != null);
        assertEquals(d.getString(R.string.text_date_range_validation), snackbarIn(again.getWindow().getDecorView()));
        // A refused pick leaves the earlier start date in place.
        assertEquals(day.getYear() + "-" + day.getMonthValue() + "-1", d.startDateDCR);
    }

    /** Turns the picker's month with the given arrow, then taps day 1. */
    private static void tapCalendar(Dialog dialog, String arrow, int turns) {
        // Views under the calendar are matched by what they expose: arrows by content description,
        // day cells by tag.
        View calendar = dialog.findViewById(R.id.date_range_calendar);
        for (int i = 0; i < turns; i++) {
            // Each turn clicks the arrow once, so turns 2 moves the shown month by two.
            find(calendar, v -> arrow.contentEquals(String.valueOf(v.getContentDescription()))).performClick();
        }
        // The day cell whose tag is the Integer 1 is the first of the shown month.
        find(calendar, v -> Integer.valueOf(1).equals(v.getTag())).performClick();
    }

    // R29 home tabs host

    @Test
    public void homeTabsFollowThePluginOrderSwapTheFilterPanelAndTheLastTabIsRemembered() {
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        // The tabs live in the dashboard fragment's own view, not the activity's.
        TabLayout tabs = ((FragmentDashboard) current(d)).getView().findViewById(R.id.tl_dashboard);
        int[] titles = {R.string.text_dcr, R.string.text_material_label, R.string.text_kharchi,
                R.string.text_attendance, R.string.text_expense, R.string.text_ncr};
        // All six tabs are present for the admin, in the order of the titles array.
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(d.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        }
        // The filter panel follows the tab: a day for DCR, agency and worker category for attendance.
        assertEquals(View.VISIBLE, d.llDate.getVisibility());
        assertEquals(View.GONE, d.llAgency.getVisibility());
        // Tab 3 is attendance; selecting it stores the index under dashboardCurrentItem.
        tabs.getTabAt(3).select();
        idleUntil(() -> PrefHelper.getInt("dashboardCurrentItem", 0) == 3);
        assertEquals(View.GONE, d.llDate.getVisibility());
        assertEquals(View.VISIBLE, d.llAgency.getVisibility());

        // A new dashboard, not a recreation of the old one, so the remembered tab can only come
        // from the stored preference.
        ActivityDashboard again = startDashboard(new Intent(d, ActivityDashboard.class));
        idleUntil(() -> current(again) instanceof FragmentDashboard && current(again).getView() != null);
        assertEquals(3, ((FragmentDashboard) current(again)).vpDashboard.getCurrentItem());
        // The reopened tab brings its own filter panel, not the first tab's.
        assertEquals(View.GONE, again.llDate.getVisibility());
        assertEquals(View.VISIBLE, again.llAgency.getVisibility());
    }

    @Test
    public void aMemberSeesOnlyTheTabsOfTheirDashboardPlugins() {
        // Five plugin ids, of which only two yield dashboard tabs.
        JsonArray ids = new JsonArray();
        for (String id : new String[]{"1", "17", "32", "19", "51"}) {
            ids.add(id);
        }
        // Written to the member before login, so the login and the start read the new list.
        backend.db.find("members", "member_id", "1").add("plugin_ids", ids);
        ActivityDashboard d = openDashboard(ADMIN, ADMIN_PASSWORD);
        TabLayout tabs = ((FragmentDashboard) current(d)).getView().findViewById(R.id.tl_dashboard);
        // Only those two tabs remain, in the order shown.
        assertEquals(2, tabs.getTabCount());
        assertEquals(d.getString(R.string.text_attendance), tabs.getTabAt(0).getText().toString());
        assertEquals(d.getString(R.string.text_ncr), tabs.getTabAt(1).getText().toString());
    }
}
