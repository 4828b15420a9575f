package com.lannolio.hajiriapplication;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.lannolio.backend.Db;
import com.lannolio.hajiriapplication.Fragment.FragmentAddKharchiAdmin;
import com.lannolio.hajiriapplication.Fragment.FragmentAddUpdateKharchi;
import com.lannolio.hajiriapplication.Fragment.FragmentMenuKharchi;
import com.lannolio.hajiriapplication.Fragment.FragmentReports;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Reports area (DCR, WID, NCR, kharchi, monthly reports) through the app's own screens, against the
 * backend stand-in.
 */
public class ReportJobsTest extends AppTestBase {

    static final String ADMIN = "admin@demo-builders.example";
    static final String ADMIN_PASSWORD = "Admin@123";

    private ActivityDashboard dashboard;

    // ---------------------------------------------------------------- kharchi

    /** R22: the month's totals: credit = month credits + carry-forward, balance = credit − debit + carry-forward. */
    @Test
    public void kharchiLedgerShowsMonthTotalsWithCarryForward() {
        seedLedger();
        FragmentMenuKharchi ledger = openKharchi();
        View v = ledger.getView();
        idleUntil(() -> text(v, R.id.tv_credit).contains("1200"));
        assertEquals("₹ 1200.0", text(v, R.id.tv_credit));
        assertEquals("₹ 200.0", text(v, R.id.tv_debit));
        assertEquals("₹ 1000.0", text(v, R.id.tv_total));
        assertEquals("₹ 700.00 /-", text(v, R.id.tv_carryforward_amount));
        // the pending expense is listed but does not count
        assertEquals(3, ledgerRows(v));
        assertTrue(texts(v).contains("₹ 50"));
    }

    /** R22: stepping back a month shows that month's own entries and the balance carried into it. */
    @Test
    public void kharchiLedgerPreviousMonthHasItsOwnTotals() {
        seedLedger();
        FragmentMenuKharchi ledger = openKharchi();
        View v = ledger.getView();
        idleUntil(() -> text(v, R.id.tv_credit).contains("1200"));
        v.findViewById(R.id.ll_previous).performClick();
        idleUntil(() -> text(v, R.id.tv_credit).contains("1000.0"));
        assertEquals("₹ 300.0", text(v, R.id.tv_debit));
        assertEquals("₹ 700.0", text(v, R.id.tv_total));
        assertEquals("₹ 0.00 /-", text(v, R.id.tv_carryforward_amount));
        assertEquals(2, ledgerRows(v));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_next).getVisibility());
    }

    /** R23: the admin gives cash to a supervisor; it is stored as an approved credit and raises the balance. */
    @Test
    public void givingCashToASupervisorRaisesTheBalance() {
        seedLedger();
        FragmentMenuKharchi ledger = openKharchi();
        View v = ledger.getView();
        idleUntil(() -> text(v, R.id.tv_credit).contains("1200"));
        v.findViewById(R.id.floating_button_add_payment).performClick();
        idleUntil(() -> find(dashboard, FragmentAddKharchiAdmin.class) != null);
        View pay = find(dashboard, FragmentAddKharchiAdmin.class).getView();
        pickFromListDialog(pay.findViewById(R.id.tv_supervisor), 0);
        assertTrue(text(pay, R.id.tv_supervisor).startsWith("Ravi"));
        ((TextView) pay.findViewById(R.id.edt_amount)).setText("1500");
        pay.findViewById(R.id.tv_pay).performClick();

        idleUntil(() -> text(v, R.id.tv_credit).contains("2700"));
        assertEquals("₹ 2500.0", text(v, R.id.tv_total));
        JsonObject credit = last(backend.db.table("kharchi"));
        assertEquals("2", Db.s(credit, "supervisor_id"));
        assertEquals("0", Db.s(credit, "debit_credit_status"));
        assertEquals("1", Db.s(credit, "status"));
        assertEquals(LocalDate.now().toString(), Db.s(credit, "date"));
    }

    /** R23 input checks: a supervisor must be picked, and the amount must not start with 0. */
    @Test
    public void givingCashChecksSupervisorAndAmount() {
        openKharchi().getView().findViewById(R.id.floating_button_add_payment).performClick();
        idleUntil(() -> find(dashboard, FragmentAddKharchiAdmin.class) != null);
        View pay = find(dashboard, FragmentAddKharchiAdmin.class).getView();
        int before = backend.db.table("kharchi").size();
        ((TextView) pay.findViewById(R.id.edt_amount)).setText("1500");
        pay.findViewById(R.id.tv_pay).performClick();
        assertSnackbar(dashboard.getString(R.string.text_select_user));

        pickFromListDialog(pay.findViewById(R.id.tv_supervisor), 0);
        ((TextView) pay.findViewById(R.id.edt_amount)).setText("0.5");
        pay.findViewById(R.id.tv_pay).performClick();
        assertSnackbar("Please enter amount more than 0");
        idleFor(300);
        assertEquals(before, backend.db.table("kharchi").size());
    }

    /** R24: the user records an expense; it is stored pending and listed, and the balance waits for approval. */
    @Test
    public void recordingAnExpenseAddsAPendingDebit() {
        seedLedger();
        FragmentMenuKharchi ledger = openKharchi();
        View v = ledger.getView();
        idleUntil(() -> text(v, R.id.tv_credit).contains("1200"));
        View add = openAddExpense(v);
        ((TextView) add.findViewById(R.id.edt_title)).setText("Nails and wire");
        ((TextView) add.findViewById(R.id.edt_amount)).setText("75.50");
        pickFromListDialog(add.findViewById(R.id.tv_category), 1);
        pickToday(add.findViewById(R.id.tv_date));
        add.findViewById(R.id.tv_submit).performClick();

        idleUntil(() -> ledgerRows(v) == 4);
        JsonObject expense = last(backend.db.table("kharchi"));
        assertEquals("Nails and wire", Db.s(expense, "title"));
        assertEquals("1", Db.s(expense, "debit_credit_status"));
        assertEquals("0", Db.s(expense, "status"));
        assertEquals("2", Db.s(expense, "category_id"));
        assertEquals("₹ 200.0", text(v, R.id.tv_debit));
        assertEquals("₹ 1000.0", text(v, R.id.tv_total));
    }

    /** R24 input checks: title first, then amount. */
    @Test
    public void recordingAnExpenseChecksTitleAndAmount() {
        View add = openAddExpense(openKharchi().getView());
        int before = backend.db.table("kharchi").size();
        pickToday(add.findViewById(R.id.tv_date));
        ((TextView) add.findViewById(R.id.edt_amount)).setText("75");
        add.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(dashboard.getString(R.string.text_please_title));

        ((TextView) add.findViewById(R.id.edt_title)).setText("Nails");
        ((TextView) add.findViewById(R.id.edt_amount)).setText("");
        add.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(dashboard.getString(R.string.text_please_amount));
        idleFor(300);
        assertEquals(before, backend.db.table("kharchi").size());
    }

    // ---------------------------------------------------------------- monthly reports

    /** R32: a month with attendance is offered and tapping it downloads the attendance PDF. */
    @Test
    public void monthlyAttendanceReportDownloadsThePdf() {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        backend.db.table("attendance").add(Db.obj("attendance_id", "900", "company_id", "1", "project_id", "1",
                "worker_id", "1", "attendance_date", first.toString(), "status", "1", "hajiri", "1", "amount", "700",
                "in_time", "09:00:00", "out_time", "18:00:00", "attendance_type", "Normal", "activity_id", "0",
                "reason", "", "comment", "", "marked_by", "1"));
        logIn();
        drawer(R.id.ll_menu_reports);
        idleUntil(() -> find(dashboard, FragmentReports.class) != null);
        View v = find(dashboard, FragmentReports.class).getView();
        RecyclerView months = v.findViewById(R.id.rv_months);
        int pos = first.getMonthValue() - 1;
        File dir = new File(dashboard.getExternalCacheDir(), "Hajiri");
        // months with data are highlighted (white text) once the year's summary has loaded
        idleUntil(() -> ((TextView) row(months, pos).findViewById(R.id.tv_month_name)).getCurrentTextColor() == 0xffffffff);
        row(months, pos).findViewById(R.id.cv_item_main).performClick();
        idleUntil(() -> dir.exists() && dir.list((d, n) -> n.startsWith("AttendanceReport") && n.endsWith(".pdf")).length > 0);
        File[] pdfs = dir.listFiles((d, n) -> n.startsWith("AttendanceReport") && n.endsWith(".pdf"));
        assertTrue(pdfs[0].length() > 0);
    }

    // ---------------------------------------------------------------- helpers

    private ActivityDashboard logIn() {
        ActivityLogin login = start(ActivityLogin.class, new Intent());
        type(login, R.id.edt_email_address, ADMIN);
        type(login, R.id.edt_password, ADMIN_PASSWORD);
        click(login, R.id.tv_login);
        dashboard = (ActivityDashboard) start(ActivityDashboard.class, awaitStarted(login));
        idleUntil(() -> !pref("project_id").isEmpty() && pref("plugin_ids").contains("11"));
        return dashboard;
    }

    private void drawer(int id) {
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(id).performClick();
    }

    private FragmentMenuKharchi openKharchi() {
        logIn();
        drawer(R.id.ll_menu_kharchi);
        idleUntil(() -> find(dashboard, FragmentMenuKharchi.class) != null);
        return find(dashboard, FragmentMenuKharchi.class);
    }

    /** The "Add Kharchi" FAB opens the three-page host on its add page; returns that page's view. */
    private View openAddExpense(View ledger) {
        ledger.findViewById(R.id.floating_button_add_kharchi).performClick();
        FragmentAddUpdateKharchi[] page = new FragmentAddUpdateKharchi[1];
        idleUntil(() -> (page[0] = addPage()) != null);
        return page[0].getView();
    }

    private FragmentAddUpdateKharchi addPage() {
        for (FragmentAddUpdateKharchi f : findAll(dashboard.getSupportFragmentManager().getFragments(), FragmentAddUpdateKharchi.class)) {
            if (f.getArguments() != null && !f.getArguments().getBoolean("isEdit") && !f.getArguments().getBoolean("isToView")) {
                return f;
            }
        }
        return null;
    }

    /**
     * Kharchi entries of project 1 for supervisor 2: last month a credit of 1000 and an approved
     * expense of 300; this month a credit of 500, an approved expense of 200 and a pending one of 50.
     */
    private void seedLedger() {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        LocalDate prev = first.minusMonths(1);
        List<JsonObject> k = backend.db.table("kharchi");
        k.clear();
        k.add(entry("1", prev, "0", "1", "1000", ""));
        k.add(entry("2", prev.plusDays(1), "1", "1", "300", "1"));
        k.add(entry("3", first, "0", "1", "500", ""));
        k.add(entry("4", first, "1", "1", "200", "2"));
        k.add(entry("5", first, "1", "0", "50", "3"));
    }

    private static JsonObject entry(String id, LocalDate date, String debitCredit, String status, String amount, String category) {
        boolean credit = debitCredit.equals("0");
        return Db.obj("kharchi_id", id, "kharchi_no", id, "company_id", "1", "project_id", "1", "supervisor_id", "2",
                "admin_id", credit ? "1" : "", "title", credit ? "" : "Expense " + id, "amount", amount,
                "date", date.toString(), "time", "10:00:00", "status", status, "debit_credit_status", debitCredit,
                "category_id", category, "image", "", "image1", "",
                "approve_date", status.equals("1") ? date.toString() : "", "approved_by", status.equals("1") ? "1" : "");
    }

    /** Taps the field that opens the shared searchable list dialog (dialog_open_list) and picks a row. */
    private void pickFromListDialog(View field, int position) {
        field.performClick();
        idleFor(50);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no list dialog", d);
        RecyclerView rv = d.findViewById(R.id.rv_list);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        row(rv, position).performClick();
        idleFor(50);
    }

    /** Taps a date field and confirms the date picker on its initial day (today). */
    private void pickToday(View field) {
        field.performClick();
        idleFor(50);
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
    }

    /** The laid-out item view of a RecyclerView row. */
    private static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        if (vh == null) {
            rv.scrollToPosition(position);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            vh = rv.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position + " not laid out", vh);
        return vh.itemView;
    }

    /** Rows of the kharchi ledger (0 while it shows "no records"). */
    private static int ledgerRows(View ledger) {
        RecyclerView rv = ledger.findViewById(R.id.rv_kharchi);
        return rv.getAdapter() == null || ledger.findViewById(R.id.srl_kharchi).getVisibility() != View.VISIBLE
                ? 0 : rv.getAdapter().getItemCount();
    }

    private void assertSnackbar(String expected) {
        String[] seen = new String[1];
        try {
            idleUntil(() -> expected.equals(seen[0] = snackbarText(dashboard)));
        } catch (AssertionError e) {
            assertEquals(expected, seen[0]);
        }
    }

    private static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    private static JsonObject last(List<JsonObject> table) {
        return table.get(table.size() - 1);
    }

    static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
        List<T> all = findAll(a.getSupportFragmentManager().getFragments(), cls);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> List<T> findAll(List<Fragment> fragments, Class<T> cls) {
        List<T> out = new ArrayList<>();
        for (Fragment f : fragments) {
            if (cls.isInstance(f) && f.getView() != null) out.add((T) f);
            if (f.isAdded()) out.addAll(findAll(f.getChildFragmentManager().getFragments(), cls));
        }
        return out;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
