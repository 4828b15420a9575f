package com.lannolio.hajiriapplication;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lannolio.backend.Db;
import com.lannolio.hajiriapplication.Fragment.FragmentAddUpdateKharchi;
import com.lannolio.hajiriapplication.Fragment.FragmentCarryForwardKharchiList;
import com.lannolio.hajiriapplication.Fragment.FragmentDashboard;
import com.lannolio.hajiriapplication.Fragment.FragmentExpense;
import com.lannolio.hajiriapplication.Fragment.FragmentKharchi;
import com.lannolio.hajiriapplication.Fragment.FragmentMenuKharchi;
import com.lannolio.hajiriapplication.Fragment.FragmentReports;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Kharchi (site cash) jobs not covered by ReportJobsTest: verify / update / approve / delete an entry,
 * the carry-forwarded entries, the home Kharchi and Expense tabs, and the monthly payment and
 * worker-wise report PDFs, through the app's own screens against the backend stand-in.
 */
public class KharchiJobsTest extends AppTestBase {

    private static final String ADMIN = "admin@demo-builders.example";
    private static final String ADMIN_PASSWORD = "Admin@123";
    private static final String SUPERVISOR = "supervisor@demo-builders.example";
    private static final String SUPERVISOR_PASSWORD = "Super@123";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d/M/yyyy");

    private ActivityDashboard dashboard;

    // ---------------------------------------------------------------- R25 verify / update / approve / delete

    /** R25: the admin opens an expense awaiting verification, corrects its amount and approves it; it now counts. */
    @Test
    public void adminUpdatesAndApprovesAnExpenseToVerify() {
        seedLedger("2");
        View ledger = openLedger(ADMIN, ADMIN_PASSWORD);
        RecyclerView rows = ledger.findViewById(R.id.rv_kharchi);
        assertTrue(texts(rowWithText(rows, "₹ 50")).contains("Verify"));
        View page = openEntry(ledger, "₹ 50", "isEdit");
        assertEquals(dashboard.getString(R.string.text_update_approve), text(page, R.id.tv_submit));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_delete).getVisibility());
        assertEquals("Expense 5", text(page, R.id.edt_title));
        ((TextView) page.findViewById(R.id.edt_amount)).setText("60");
        page.findViewById(R.id.tv_submit).performClick();

        idleUntil(() -> "1".equals(Db.s(stored("5"), "status")));
        JsonObject e = stored("5");
        assertEquals("60", Db.s(e, "amount"));
        assertEquals(LocalDate.now().toString(), Db.s(e, "approve_date"));
        assertEquals("1", Db.s(e, "approved_by"));
        idleUntil(() -> text(ledger, R.id.tv_debit).equals("₹ 260.0"));
        assertEquals("₹ 940.0", text(ledger, R.id.tv_total));
    }

    /** R25: the supervisor (no approval plugin) may only update their own pending expense (to 0.55, edited in place); it stays pending. */
    @Test
    public void supervisorUpdatesOwnPendingExpense() {
        seedLedger("0");
        View ledger = openLedger(SUPERVISOR, SUPERVISOR_PASSWORD);
        View page = openEntry(ledger, "₹ 50", "isEdit");
        assertEquals(dashboard.getString(R.string.text_update), text(page, R.id.tv_submit));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_delete).getVisibility());
        ((TextView) page.findViewById(R.id.edt_title)).setText("Tea for the crew");
        EditText amount = page.findViewById(R.id.edt_amount);
        amount.setText("0.25");
        amount.getText().replace(2, 3, "5");
        page.findViewById(R.id.tv_submit).performClick();

        idleUntil(() -> "Tea for the crew".equals(Db.s(stored("5"), "title")));
        assertEquals("0", Db.s(stored("5"), "status"));
        assertEquals("0.55", Db.s(stored("5"), "amount"));
        idleUntil(() -> find(dashboard, FragmentAddUpdateKharchi.class) == null);
        assertEquals("₹ 200.0", text(ledger, R.id.tv_debit));
    }

    /** R25 input check: the verify page refuses an empty title and leaves the entry as it was. */
    @Test
    public void verifyPageRefusesAnEmptyTitle() {
        seedLedger("0");
        View page = openEntry(openLedger(ADMIN, ADMIN_PASSWORD), "₹ 50", "isEdit");
        ((TextView) page.findViewById(R.id.edt_title)).setText("");
        page.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(dashboard, dashboard.getString(R.string.text_please_title));
        idleFor(300);
        assertEquals("Expense 5", Db.s(stored("5"), "title"));
        assertEquals("0", Db.s(stored("5"), "status"));
    }

    /** R25 error path: an entry deleted meanwhile by someone else can not be approved; the backend's message is shown. */
    @Test
    public void approvingAnEntryDeletedMeanwhileShowsTheRefusal() {
        seedLedger("0");
        View page = openEntry(openLedger(ADMIN, ADMIN_PASSWORD), "₹ 50", "isEdit");
        backend.db.table("kharchi").remove(stored("5"));
        page.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(dashboard, "This kharchi entry can not be approved by you.");
        assertNotNull(page("isEdit"));
        assertNull(stored("5"));
    }

    /** R25: an approved expense opens read-only with its approval date; the admin deletes it and the balance drops it. */
    @Test
    public void adminDeletesAnApprovedExpense() {
        seedLedger("0");
        View ledger = openLedger(ADMIN, ADMIN_PASSWORD);
        View page = openEntry(ledger, "₹ 200", "isToView");
        assertFalse(page.findViewById(R.id.edt_title).isEnabled());
        assertFalse(page.findViewById(R.id.edt_amount).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.tv_submit).getVisibility());
        assertEquals("Approved on: " + LocalDate.now().withDayOfMonth(1).format(DMY), text(page, R.id.tv_approveon));
        assertEquals("4", text(page, R.id.tv_kharchi_number));
        page.findViewById(R.id.tv_delete).performClick();
        idleFor(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();

        idleUntil(() -> stored("4") == null);
        idleUntil(() -> text(ledger, R.id.tv_debit).equals("₹ 0.0"));
        assertEquals("₹ 1200.0", text(ledger, R.id.tv_total));
    }

    /** R25 rule: an approved expense is no longer the supervisor's to change or delete. */
    @Test
    public void supervisorCannotChangeOrDeleteAnApprovedExpense() {
        seedLedger("0");
        View page = openEntry(openLedger(SUPERVISOR, SUPERVISOR_PASSWORD), "₹ 200", "isToView");
        assertEquals(View.GONE, page.findViewById(R.id.tv_submit).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_delete).getVisibility());
        assertFalse(page.findViewById(R.id.edt_amount).isEnabled());
    }

    // ---------------------------------------------------------------- R26 carry-forward

    /** R26: "View entries" lists the approved entries of earlier months that make up the carried balance. */
    @Test
    public void carryForwardListsEarlierApprovedEntries() {
        seedLedger("0");
        // an earlier expense never approved is not carried
        backend.db.table("kharchi").add(entry("6", LocalDate.now().withDayOfMonth(1).minusMonths(1).plusDays(2), "1", "0", "80", "1"));
        View ledger = openLedger(ADMIN, ADMIN_PASSWORD);
        ledger.findViewById(R.id.tv_viewMore).performClick();
        idleUntil(() -> find(dashboard, FragmentCarryForwardKharchiList.class) != null);
        View carry = find(dashboard, FragmentCarryForwardKharchiList.class).getView();
        RecyclerView rows = carry.findViewById(R.id.rv_kharchi);
        idleUntil(() -> rows.getAdapter() != null && carry.findViewById(R.id.srl_kharchi).getVisibility() == View.VISIBLE);
        List<String> shown = allTexts(rows);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(shown.toString(), shown.contains("₹ 1000") && shown.contains("₹ 300"));
        assertFalse(shown.contains("₹ 80"));
        assertEquals("₹ 700.0 /-", text(carry, R.id.tv_carryforward_amount));
        assertEquals("₹ 1200.0", text(carry, R.id.tv_credit));

        // an entry opens like one of the ledger
        rowWithText(rows, "₹ 300").performClick();
        FragmentAddUpdateKharchi[] page = new FragmentAddUpdateKharchi[1];
        idleUntil(() -> (page[0] = page("isToView")) != null);
        assertEquals("300", text(page[0].getView(), R.id.edt_amount));
    }

    // ---------------------------------------------------------------- R27 home kharchi tab

    /** R27: the home Kharchi tab shows the month's credit (with carry-forward), debit and balance, spend per user. */
    @Test
    public void homeKharchiTabShowsTheMonthPerUser() {
        seedLedger("0");
        View card = kharchiCard();
        assertEquals("1200.00", text(card, R.id.tv_total_credit));
        assertEquals("200.00", text(card, R.id.tv_total_debit));
        assertEquals("1000.00", text(card, R.id.tv_total_balance));
        assertEquals("[Ravi Kale]", String.valueOf(legend(card)));
        // one bar per Monday-Sunday week cut to the month; the 1st's week holds the 200 spent
        com.github.mikephil.charting.charts.BarChart chart = card.findViewById(R.id.bchart_dashboard);
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        LocalDate sunday = first.with(java.time.DayOfWeek.SUNDAY);
        String firstWeek = "1" + (sunday.equals(first) ? "" : "-" + sunday.getDayOfMonth()) + " "
                + first.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH);
        assertEquals(firstWeek, chart.getXAxis().getValueFormatter().getFormattedValue(0f));
        assertEquals(200f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.001f);
        assertEquals(0f, chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.001f);
    }

    /** R27: stepping back a month shows that month's credit, debit and balance. */
    @Test
    public void homeKharchiTabStepsBackAMonth() {
        seedLedger("0");
        kharchiCard();
        View tab = kharchiTab();
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.llNext).getVisibility());
        tab.findViewById(R.id.llPrevious).performClick();
        RecyclerView rv = tab.findViewById(R.id.rv_kharchi);
        idleUntil(() -> text(row(rv, 0), R.id.tv_total_credit).equals("1000.00"));
        assertEquals("300.00", text(row(rv, 0), R.id.tv_total_debit));
        assertEquals("700.00", text(row(rv, 0), R.id.tv_total_balance));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.llNext).getVisibility());
    }

    /** R27: the dashboard filter "Kharchi type: category" splits the spend per kharchi category; the legend shows each total. */
    @Test
    public void homeKharchiTabFiltersByCategory() {
        seedLedger("0");
        backend.db.table("kharchi").add(entry("6", LocalDate.now().withDayOfMonth(1), "1", "1", "120", "1"));
        kharchiCard();
        dashboard.aciDashboardFilter.performClick();
        dashboard.findViewById(R.id.tv_kharchi_type).performClick();
        idleFor(50);
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
            View name = row(types, i).findViewById(R.id.tv_name);
            if ("category".equalsIgnoreCase(((TextView) name).getText().toString())) name.performClick();
        }
        dashboard.tvKharchiApply.performClick();
        RecyclerView rv = kharchiTab().findViewById(R.id.rv_kharchi);
        idleUntil(() -> legend(row(rv, 0)).size() == 2);
        List<String> names = legend(row(rv, 0));
        assertTrue(names.toString(), names.contains("Food") && names.contains("Travel"));
        assertEquals("320.00", text(row(rv, 0), R.id.tv_total_debit));
        // each legend entry shows its category's month total (the sum of its weekly amounts)
        RecyclerView strip = row(rv, 0).findViewById(R.id.rv_category_status);
        assertEquals("₹ 200", text(row(strip, names.indexOf("Food")), R.id.tv_category_count));
        assertEquals("₹ 120", text(row(strip, names.indexOf("Travel")), R.id.tv_category_count));
    }

    // ---------------------------------------------------------------- R28 home expense tab

    /** R28: the Expense tab shows cost till date and per unit of area for kharchi and manpower, and the project total per unit. */
    @Test
    public void homeExpenseTabShowsCostTillDateAndPerUnit() {
        seedLedger("0");
        backend.db.find("project_areas", "project_id", "1").addProperty("area", "1000");
        backend.db.table("material_entries").clear();
        backend.db.table("attendance").clear();
        backend.db.table("attendance").add(attendance(LocalDate.now().withDayOfMonth(1), "1050"));
        View v = expenseTab();
        idleUntil(() -> text(v, R.id.tv_kharchi_sq_ft).equals("0.50"));
        assertEquals(dashboard.getString(R.string.text_total_size_of_project) + " : 1000 sq.ft", text(v, R.id.tv_total_size_of_project));
        assertEquals("₹ 500.00", text(v, R.id.tv_kharchi_ctd));
        assertEquals("₹ 1050.00", text(v, R.id.tv_manpower_ctd));
        assertEquals("1.05", text(v, R.id.tv_manpower_sq_ft));
        assertEquals(dashboard.getString(R.string.total_cost_of_project) + " : 1.55/sq.ft", text(v, R.id.tv_total_cost_of_project));
        assertEquals(View.VISIBLE, v.findViewById(R.id.pc_costing_till_date).getVisibility());
    }

    /** R28 rule: without a known project area the size and every per-unit figure are hidden. */
    @Test
    public void homeExpenseTabHidesPerUnitFiguresWithoutArea() {
        seedLedger("0");
        backend.db.table("project_areas").remove(backend.db.find("project_areas", "project_id", "1"));
        View v = expenseTab();
        idleUntil(() -> text(v, R.id.tv_kharchi_ctd).equals("₹ 500.00"));
        assertEquals(View.GONE, v.findViewById(R.id.tv_total_size_of_project).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.tv_kharchi_sq_ft).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.tv_manpower_sq_ft).getVisibility());
    }

    // ---------------------------------------------------------------- R32 payment and worker-wise PDFs

    /** R32: the payment grid marks the months with payments (not those with attendance only) and downloads that PDF. */
    @Test
    public void monthlyPaymentReportDownloadsThePdf() throws Exception {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        backend.db.table("attendance").clear();
        backend.db.table("payments").clear();
        backend.db.table("payments").add(payment(first, "900"));
        FragmentReports reports = openReports();
        View v = reports.getView();
        RecyclerView months = v.findViewById(R.id.rv_months);
        int pos = first.getMonthValue() - 1;
        // the attendance grid has nothing this month
        idleUntil(() -> field(reports, "mPojoGetAttendanceAndPaymentMonth") != null);
        assertFalse(highlighted(months, pos));

        reportType(v, 1);
        idleUntil(() -> highlighted(months, pos));
        row(months, pos).findViewById(R.id.cv_item_main).performClick();
        String pdf = awaitPdf("PaymentReport");
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Ramesh Pawar"));
        assertTrue(pdf.contains("900.00"));
    }

    /** R32: worker wise, the picked worker's months are marked and tapping one downloads that worker's PDF. */
    @Test
    public void workerWiseReportDownloadsThePickedWorkersPdf() throws Exception {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        backend.db.table("attendance").add(attendance(first, "700"));
        FragmentReports reports = openReports();
        View v = reports.getView();
        RecyclerView months = v.findViewById(R.id.rv_months);
        int pos = first.getMonthValue() - 1;
        reportType(v, 2);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_select_worker).getVisibility());
        idleUntil(() -> field(reports, "mPojoGetWorkersAttendanceAndPaymentMonth") != null);
        v.findViewById(R.id.tv_select_worker).performClick();
        idleFor(50);
        RecyclerView workers = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        rowWithText(workers, "Ramesh Pawar").performClick();
        idleFor(50);
        assertEquals("Ramesh Pawar", text(v, R.id.tv_select_worker));
        idleUntil(() -> highlighted(months, pos));
        row(months, pos).findViewById(R.id.cv_item_main).performClick();
        String pdf = awaitPdf("WorkerWiseReport");
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("Ramesh Pawar"));
        assertFalse(pdf.contains("Sunil"));
    }

    // ---------------------------------------------------------------- helpers

    private View openLedger(String email, String password) {
        dashboard = logInToDashboard(email, password);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.ll_menu_kharchi).performClick();
        idleUntil(() -> find(dashboard, FragmentMenuKharchi.class) != null);
        View v = find(dashboard, FragmentMenuKharchi.class).getView();
        RecyclerView rv = v.findViewById(R.id.rv_kharchi);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                && v.findViewById(R.id.srl_kharchi).getVisibility() == View.VISIBLE);
        idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return v;
    }

    /** Taps the ledger row showing the amount; returns the page (isEdit = Verify, isToView = Approved) it opens on. */
    private View openEntry(View ledger, String amount, String mode) {
        rowWithText(ledger.findViewById(R.id.rv_kharchi), amount).performClick();
        FragmentAddUpdateKharchi[] page = new FragmentAddUpdateKharchi[1];
        idleUntil(() -> (page[0] = page(mode)) != null);
        // the page loads its categories behind a progress dialog
        idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return page[0].getView();
    }

    private FragmentAddUpdateKharchi page(String mode) {
        for (FragmentAddUpdateKharchi f : findAll(dashboard.getSupportFragmentManager().getFragments(), FragmentAddUpdateKharchi.class)) {
            if (f.getArguments() != null && f.getArguments().getBoolean(mode)) return f;
        }
        return null;
    }

    private JsonObject stored(String id) {
        return backend.db.find("kharchi", "kharchi_id", id);
    }

    /** Selects the home tab with the given title; the dashboard is the admin's first screen. */
    private void homeTab(int title) {
        dashboard = logInToDashboard(ADMIN, ADMIN_PASSWORD);
        FragmentDashboard home = find(dashboard, FragmentDashboard.class);
        assertNotNull(home);
        TabLayout tabs = home.getView().findViewById(R.id.tl_dashboard);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (dashboard.getString(title).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        idleFor(100);
    }

    private View kharchiTab() {
        return find(dashboard, FragmentKharchi.class).getView();
    }

    /** Opens the home Kharchi tab and returns its chart card once loaded. */
    private View kharchiCard() {
        homeTab(R.string.text_kharchi);
        idleUntil(() -> find(dashboard, FragmentKharchi.class) != null);
        RecyclerView rv = kharchiTab().findViewById(R.id.rv_kharchi);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        return row(rv, 0);
    }

    private View expenseTab() {
        homeTab(R.string.text_expense);
        idleUntil(() -> find(dashboard, FragmentExpense.class) != null);
        return find(dashboard, FragmentExpense.class).getView();
    }

    /** The series names in the card's legend strip. */
    private static List<String> legend(View card) {
        RecyclerView rv = card.findViewById(R.id.rv_category_status);
        List<String> out = new ArrayList<>();
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            out.add(text(row(rv, i), R.id.tv_category_name));
        }
        return out;
    }

    private FragmentReports openReports() {
        dashboard = logInToDashboard(ADMIN, ADMIN_PASSWORD);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.ll_menu_reports).performClick();
        idleUntil(() -> find(dashboard, FragmentReports.class) != null);
        return find(dashboard, FragmentReports.class);
    }

    private static void reportType(View reports, int position) {
        row(reports.findViewById(R.id.rv_report_type), position).findViewById(R.id.rl_main_item).performClick();
        idleFor(50);
    }

    /** Months with data are drawn with white text. */
    private static boolean highlighted(RecyclerView months, int pos) {
        return ((TextView) row(months, pos).findViewById(R.id.tv_month_name)).getCurrentTextColor() == 0xffffffff;
    }

    /** Waits for the saved report file named prefix*.pdf and returns its text. */
    private String awaitPdf(String prefix) throws Exception {
        File dir = new File(dashboard.getExternalCacheDir(), "Hajiri");
        File[] found = new File[1];
        idleUntil(() -> {
            File[] all = dir.listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".pdf"));
            found[0] = all == null || all.length == 0 ? null : all[0];
            return found[0] != null && found[0].length() > 0;
        });
        return new String(Files.readAllBytes(found[0].toPath()), StandardCharsets.ISO_8859_1);
    }

    /**
     * Kharchi entries of project 1 for supervisor 2 (Ravi): last month a credit of 1000 and an approved
     * expense of 300 (Travel); this month a credit of 500, an approved expense of 200 (Food) and an
     * expense of 50 (Small tools) in the given not-approved status ("0" pending, "2" verify).
     */
    private void seedLedger(String openStatus) {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        LocalDate prev = first.minusMonths(1);
        List<JsonObject> k = backend.db.table("kharchi");
        k.clear();
        k.add(entry("1", prev, "0", "1", "1000", ""));
        k.add(entry("2", prev.plusDays(1), "1", "1", "300", "1"));
        k.add(entry("3", first, "0", "1", "500", ""));
        k.add(entry("4", first, "1", "1", "200", "2"));
        k.add(entry("5", first, "1", openStatus, "50", "3"));
    }

    /** A present day of worker 1 (Ramesh Pawar) on project 1 with the wage earned. */
    private static JsonObject attendance(LocalDate day, String amount) {
        return Db.obj("attendance_id", "900", "company_id", "1", "project_id", "1", "worker_id", "1",
                "attendance_date", day.toString(), "status", "1", "hajiri", "1", "amount", amount,
                "in_time", "09:00:00", "out_time", "18:00:00", "attendance_type", "Normal", "activity_id", "0",
                "reason", "", "comment", "", "marked_by", "1");
    }

    /** A payment to worker 1 (Ramesh Pawar) on project 1 by the admin. */
    private static JsonObject payment(LocalDate day, String amount) {
        return Db.obj("payment_id", "900", "company_id", "1", "project_id", "1", "worker_id", "1",
                "payment_amount", amount, "payment_date", day.toString(), "payment_time", "18:00:00", "reason", "", "paid_by", "1");
    }

    /** The newest shown fragment of that class that is not being removed (hides AppTestBase.find). */
    protected static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
        List<T> all = findAll(a.getSupportFragmentManager().getFragments(), cls);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Every shown fragment of that class that is not being removed (hides AppTestBase.findAll). */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> List<T> findAll(List<Fragment> fragments, Class<T> cls) {
        List<T> out = new ArrayList<>();
        for (Fragment f : fragments) {
            if (cls.isInstance(f) && f.getView() != null && !f.isRemoving()) out.add((T) f);
            if (f.isAdded()) out.addAll(findAll(f.getChildFragmentManager().getFragments(), cls));
        }
        return out;
    }

    /** R26: "View entries" of an earlier month lists that month's carried entries under that month's name. */
    @Test
    public void carryForwardOfAnEarlierMonthIsNamedForThatMonth() {
        seedLedger("0");
        View ledger = openLedger(ADMIN, ADMIN_PASSWORD);
        ledger.findViewById(R.id.ll_previous).performClick();
        idleUntil(() -> text(ledger, R.id.tv_credit).equals("₹ 1000.0"));
        ledger.findViewById(R.id.tv_viewMore).performClick();
        idleUntil(() -> find(dashboard, FragmentCarryForwardKharchiList.class) != null);
        View carry = find(dashboard, FragmentCarryForwardKharchiList.class).getView();
        LocalDate prev = LocalDate.now().minusMonths(1);
        assertEquals("Carry Forwarded entries of " + prev.format(DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.ENGLISH)),
                dashboard.tvWorkerName.getText().toString());
        assertEquals("Carry forward entries amount for " + prev.format(DateTimeFormatter.ofPattern("MMM yyyy", java.util.Locale.ENGLISH)) + " is",
                text(carry, R.id.tv_carryforward));
    }
}
