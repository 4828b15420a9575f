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
import com.lannolio.hajiriapplication.Fragment.FragmentApproveDCRActivityDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentApproveDCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateDCRActivityDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateDCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentDCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentDCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentApproveNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateNCRIssues;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateNCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentMenuKharchi;
import com.lannolio.hajiriapplication.Fragment.FragmentReports;
import com.lannolio.hajiriapplication.Fragment.FragmentWIDList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reports area (DCR, WID, NCR, kharchi, monthly reports) through the app's own screens, against the
 * backend stand-in.
 */
public class ReportJobsTest extends AppTestBase {

    static final String ADMIN = "admin@demo-builders.example";
    static final String ADMIN_PASSWORD = "Admin@123";

    private static final java.time.format.DateTimeFormatter DMY = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy");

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

    /** R22: the status filter "Pending" lists only entries awaiting approval; the totals stay those of the month. */
    @Test
    public void kharchiLedgerStatusFilterShowsPendingOnly() {
        seedLedger();
        FragmentMenuKharchi ledger = openKharchi();
        View v = ledger.getView();
        idleUntil(() -> text(v, R.id.tv_credit).contains("1200"));
        dashboard.findViewById(R.id.aci_filter).performClick();
        idleFor(50);
        ((androidx.appcompat.widget.ListPopupWindow) field(ledger, "popupWindow")).performItemClick(1);
        idleFor(50);
        Dialog filter = ShadowDialog.getLatestDialog();
        clickRowWithText(filter.findViewById(R.id.rv_list), "Approved");
        filter.findViewById(R.id.tv_apply_filter).performClick();
        idleUntil(() -> ledgerRows(v) == 1);
        assertTrue(allTexts(v.findViewById(R.id.rv_kharchi)).contains("₹ 50"));
        assertEquals("₹ 1000.0", text(v, R.id.tv_total));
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

    // ---------------------------------------------------------------- DCR

    /** R1: the month's DCRs grouped by day, "approved / total" in the header, and the admin's pending banner. */
    @Test
    public void dcrListGroupsTheMonthByDay() {
        seedDcr("101", "Approved", "100", "files/1/a.png");
        seedDcr("102", "Responded", "500", "files/1/b.png");
        seedDcr("103", "Assigned", "", "");
        View v = openDcrList().getView();
        RecyclerView groups = v.findViewById(R.id.rvDCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        View group = row(groups, 0);
        assertEquals(LocalDate.now().format(DMY), text(group, R.id.tvTitle));
        assertEquals("1 / 3 DCRs", text(group, R.id.tvNCRCount));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_previous_ncr).getVisibility());
        assertTrue(text(v, R.id.tv_previous_ncr).endsWith("pending 1 DCRs approve"));

        group.performClick();
        List<String> shown = allTexts(expandedGroup(groups));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Shuttering", "Reinforcement", "Concreting")));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Approved", "Responded", "Assigned")));
    }

    /** R1: the status filter narrows the list to the ticked statuses. */
    @Test
    public void dcrStatusFilterNarrowsTheList() {
        seedDcr("101", "Approved", "100", "files/1/a.png");
        seedDcr("102", "Responded", "500", "files/1/b.png");
        FragmentDCRList list = openDcrList();
        RecyclerView groups = list.getView().findViewById(R.id.rvDCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        dashboard.findViewById(R.id.aci_filter).performClick();
        idleFor(50);
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView options = filter.findViewById(R.id.rv_list);
        clickRowWithText(options, "Approved");
        filter.findViewById(R.id.tv_apply_filter).performClick();
        idleUntil(() -> "0 / 1 DCRs".equals(text(row(groups, 0), R.id.tvNCRCount)));
        row(groups, 0).performClick();
        assertTrue(allTexts(expandedGroup(groups)).contains("Reinforcement"));
        assertTrue(!allTexts(expandedGroup(groups)).contains("Shuttering"));
    }

    /** R3: the admin (assign mode, plugin 45) assigns a DCR: assignee, agency, date, location, then activity and target. */
    @Test
    public void createDcrAssignsTheActivityAtTheLocation() {
        View page2 = fillDcrLocationPageAndNext();
        pickFromListDialog(page2.findViewById(R.id.tvSelectActivity), "Shuttering");
        assertTrue(text(page2, R.id.tvQuantity).startsWith("1200"));
        ((TextView) page2.findViewById(R.id.etTargetQuantity)).setText("100");
        ((TextView) page2.findViewById(R.id.etTargetWorkers)).setText("6");
        page2.findViewById(R.id.tvSubmit).performClick();

        awaitSaved(() -> backend.db.table("dcr_details").size() == 1);
        JsonObject report = backend.db.table("dcr_reports").get(0);
        assertEquals("101", Db.s(report, "activity_location_id"));
        assertEquals("2", Db.s(report, "contractor_id"));
        assertEquals("2", Db.s(report, "location_id"));
        assertEquals("1", Db.s(report, "agency_id"));
        JsonObject row = backend.db.table("dcr_details").get(0);
        assertEquals("100", Db.s(row, "target_quantity"));
        assertEquals("6", Db.s(row, "target_worker"));
        assertEquals("Assigned", Db.s(row, "status"));
        assertEquals(LocalDate.now().toString(), Db.s(row, "target_date"));

        RecyclerView groups = find(dashboard, FragmentDCRList.class).getView().findViewById(R.id.rvDCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        row(groups, 0).performClick();
        assertTrue(allTexts(expandedGroup(groups)).contains("Shuttering"));
    }

    /** R3 input checks: an activity is required, and the target may not exceed the activity's planned quantity. */
    @Test
    public void createDcrChecksActivityAndTarget() {
        View page2 = fillDcrLocationPageAndNext();
        ((TextView) page2.findViewById(R.id.etTargetQuantity)).setText("100");
        ((TextView) page2.findViewById(R.id.etTargetWorkers)).setText("6");
        page2.findViewById(R.id.tvSubmit).performClick();
        assertSnackbar(dashboard.getString(R.string.text_please_select_activity));

        pickFromListDialog(page2.findViewById(R.id.tvSelectActivity), "Shuttering");
        ((TextView) page2.findViewById(R.id.etTargetQuantity)).setText("1500");
        page2.findViewById(R.id.tvSubmit).performClick();
        assertSnackbar("Quantity must not be more than total quantity.");
        idleFor(300);
        assertEquals(0, backend.db.table("dcr_details").size());
    }

    /** R7: the admin approves a responded DCR; the row becomes Approved and counts as done work. */
    @Test
    public void approveDcrResponse() {
        seedDcr("101", "Responded", "300", "files/1/a.png");
        View page2 = openDcrForApproval();
        ((TextView) page2.findViewById(R.id.edtReply)).setText("Good work");
        page2.findViewById(R.id.tvSubmit).performClick();
        idleUntil(() -> "Approved".equals(Db.s(backend.db.table("dcr_details").get(0), "status")));
        JsonObject row = backend.db.table("dcr_details").get(0);
        assertEquals("300", Db.s(row, "actual_quantity"));
        assertEquals("1", Db.s(row, "approved_by"));
        RecyclerView groups = find(dashboard, FragmentDCRList.class).getView().findViewById(R.id.rvDCR);
        idleUntil(() -> "1 / 1 DCRs".equals(text(row(groups, 0), R.id.tvNCRCount)));
    }

    /** R7 checks: the approved work may not exceed what is left of the plan, and at least one photo must stay. */
    @Test
    public void approveDcrChecksWorkLeftAndPhoto() {
        seedDcr("101", "Responded", "300", "files/1/a.png");
        View page2 = openDcrForApproval();
        ((TextView) page2.findViewById(R.id.etWorkDoneValue)).setText("1500");
        page2.findViewById(R.id.tvSubmit).performClick();
        assertSnackbar("Please enter actual work upto 1200 Sq.ft");

        ((TextView) page2.findViewById(R.id.etWorkDoneValue)).setText("300");
        page2.findViewById(R.id.aciDeleteImage1).performClick();
        page2.findViewById(R.id.tvSubmit).performClick();
        assertSnackbar(dashboard.getString(R.string.text_please_upload_atleast_one_image));
        idleFor(300);
        assertEquals("Responded", Db.s(backend.db.table("dcr_details").get(0), "status"));
    }

    // ---------------------------------------------------------------- work inspections

    /** R11: after a location is picked, the month's inspections at it are listed with per-status counts. */
    @Test
    public void widListCountsInspectionsByStatus() {
        seedDcr("103", "Approved", "90", "files/1/a.png");
        seedDcr("101", "Assigned", "", "");
        seedDcr("102", "Responded", "500", "files/1/b.png", 20);
        Dialog location = openWidList();
        pickFromListDialog(location.findViewById(R.id.tvLocationOne), "Tower A");
        location.findViewById(R.id.tvSubmit).performClick();
        View v = find(dashboard, FragmentWIDList.class).getView();
        RecyclerView rows = v.findViewById(R.id.rvWID);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        assertEquals("All (3)", text(v, R.id.tvAll));
        assertEquals("Ongoing (1)", text(v, R.id.tvOngoing));
        assertEquals("Completed (1)", text(v, R.id.tvCompleted));
        assertEquals("Overdue (1)", text(v, R.id.tvOverdue));
        assertTrue(allTexts(rows).containsAll(java.util.Arrays.asList("Concreting", "Shuttering", "Reinforcement")));
    }

    /** R11 rule: the list needs a location; submitting the location dialog without one shows its message. */
    @Test
    public void widListNeedsALocation() {
        seedDcr("101", "Assigned", "", "");
        Dialog location = openWidList();
        location.findViewById(R.id.tvSubmit).performClick();
        String expected = dashboard.getString(R.string.text_please_select_location);
        idleUntil(() -> expected.equals(snackbarIn(location.getWindow().getDecorView())));
        assertTrue(location.isShowing());
        RecyclerView rows = find(dashboard, FragmentWIDList.class).getView().findViewById(R.id.rvWID);
        assertTrue(rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0);
    }

    // ---------------------------------------------------------------- NCR

    /** R14: the month's NCRs grouped by day with "approved / total", and the admin's pending-approval banner. */
    @Test
    public void ncrListGroupsTheMonthByDay() {
        seedNcr("Approved");
        seedNcr("Response");
        seedNcr("Issued");
        FragmentNCRList list = openNcrList();
        View v = list.getView();
        RecyclerView groups = v.findViewById(R.id.rvNCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        View group = row(groups, 0);
        assertEquals(LocalDate.now().format(DMY), text(group, R.id.tvTitle));
        assertEquals("1 / 3 NCRs", text(group, R.id.tvNCRCount));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_previous_ncr).getVisibility());
        group.performClick();
        List<String> shown = allTexts(expandedGroup(groups));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("NCR-001", "NCR-002", "NCR-003")));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Approved", "Response", "Issued")));
    }

    /** R16: the admin raises an NCR (source, type, assignee, date, location; one issue with photo and description). */
    @Test
    public void raiseNcrWithOneIssue() {
        View page2 = fillNcrDetailsPageAndNext();
        Dialog issue = openIssueDialog(page2);
        ((TextView) issue.findViewById(R.id.edtIssueDescription)).setText("Honeycombing at column C4");
        issue.findViewById(R.id.tvAddIssue).performClick();
        idleFor(50);
        assertEquals(1, ((RecyclerView) page2.findViewById(R.id.rvIssue)).getAdapter().getItemCount());
        page2.findViewById(R.id.tvSubmit).performClick();

        awaitSaved(() -> backend.db.table("ncr_reports").size() == 1);
        JsonObject ncr = backend.db.table("ncr_reports").get(0);
        assertEquals("Site inspection", Db.s(ncr, "source"));
        assertEquals("Quality", Db.s(ncr, "type"));
        assertEquals("2", Db.s(ncr, "sub_category_id"));
        assertEquals("2", Db.s(ncr, "contractor_id"));
        assertEquals("1", Db.s(ncr, "location_id"));
        assertEquals("Issued", Db.s(ncr, "status"));
        assertEquals(LocalDate.now().toString(), Db.s(ncr, "compliance_date"));
        JsonObject stored = backend.db.table("ncr_issues").get(0);
        assertEquals("Honeycombing at column C4", Db.s(stored, "description"));
        assertTrue(Db.s(stored, "image").startsWith("files/"));
    }

    /** R16 input check: an issue with a photo but no description is refused with its message. */
    @Test
    public void raiseNcrRefusesAnIssueWithoutDescription() {
        View page2 = fillNcrDetailsPageAndNext();
        Dialog issue = openIssueDialog(page2);
        issue.findViewById(R.id.tvAddIssue).performClick();
        String expected = dashboard.getString(R.string.please_enter_issue_description);
        idleUntil(() -> expected.equals(snackbarIn(issue.getWindow().getDecorView())));
        assertTrue(issue.isShowing());
        assertEquals(0, ((RecyclerView) page2.findViewById(R.id.rvIssue)).getAdapter() == null ? 0
                : ((RecyclerView) page2.findViewById(R.id.rvIssue)).getAdapter().getItemCount());
    }

    /** R19: the admin reviews a responded NCR, enters the costs and approves it. */
    @Test
    public void approveNcrWithReviewAndCosts() {
        seedNcr("Response");
        FragmentNCRList list = openNcrList();
        RecyclerView groups = list.getView().findViewById(R.id.rvNCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        row(groups, 0).performClick();
        row(expandedGroup(groups), 0).performClick();
        idleUntil(() -> find(dashboard, FragmentApproveNCRDetails.class) != null);
        View approve = find(dashboard, FragmentApproveNCRDetails.class).getView();
        idleFor(200);
        ((TextView) approve.findViewById(R.id.edtReview)).setText("Rectified and checked");
        ((TextView) approve.findViewById(R.id.edtLabour)).setText("1500");
        ((TextView) approve.findViewById(R.id.edtMaterial)).setText("800");
        approve.findViewById(R.id.tvApprove).performClick();

        idleUntil(() -> "Approved".equals(Db.s(backend.db.table("ncr_reports").get(0), "status")));
        JsonObject ncr = backend.db.table("ncr_reports").get(0);
        assertEquals("Rectified and checked", Db.s(ncr, "comment"));
        assertEquals("1500", Db.s(ncr, "worker_cost"));
        assertEquals("800", Db.s(ncr, "material_cost"));
        idleUntil(() -> "1 / 1 NCRs".equals(text(row(groups, 0), R.id.tvNCRCount)));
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

    /** R32 rule: the year can be stepped back only to the project's first attendance year (2024). */
    @Test
    public void monthlyReportsStopAtTheProjectsStartYear() {
        logIn();
        drawer(R.id.ll_menu_reports);
        idleUntil(() -> find(dashboard, FragmentReports.class) != null);
        View v = find(dashboard, FragmentReports.class).getView();
        int year = LocalDate.now().getYear();
        for (int y = year - 1; y >= 2024; y--) {
            v.findViewById(R.id.ll_previous).performClick();
            assertEquals(String.valueOf(y), text(v, R.id.tv_year));
        }
        v.findViewById(R.id.ll_previous).performClick();
        assertSnackbar(dashboard.getString(R.string.text_no_attendance_data_available) + " 2024");
        assertEquals("2024", text(v, R.id.tv_year));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_next).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private ActivityDashboard logIn() {
        dashboard = logInToDashboard(ADMIN, ADMIN_PASSWORD);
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
        // the page loads its categories behind a progress dialog
        idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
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

    private FragmentDCRList openDcrList() {
        logIn();
        drawer(R.id.ll_menu_dcr);
        idleUntil(() -> find(dashboard, FragmentDCRList.class) != null);
        FragmentDCRList list = find(dashboard, FragmentDCRList.class);
        idleUntil(() -> field(list, "pojoDCRList") != null);
        return list;
    }

    /** The list FAB opens the create wizard; page 1 is filled (Ravi, Kale Labour Contractors, today, Tower A / Ground floor) and Next pressed. */
    private View fillDcrLocationPageAndNext() {
        FragmentDCRList list = openDcrList();
        list.getView().findViewById(R.id.fabAdd).performClick();
        idleUntil(() -> find(dashboard, FragmentCreateDCRLocationDetails.class) != null);
        View page1 = find(dashboard, FragmentCreateDCRLocationDetails.class).getView();
        idleUntil(() -> !((List<?>) field(find(dashboard, FragmentCreateDCRLocationDetails.class), "contractorList")).isEmpty());
        pickFromListDialog(page1.findViewById(R.id.tvAssignName), "Ravi");
        idleUntil(() -> !((List<?>) field(find(dashboard, FragmentCreateDCRLocationDetails.class), "agencyDetailsList")).isEmpty());
        pickFromListDialog(page1.findViewById(R.id.tvAgency), "Kale Labour Contractors");
        pickToday(page1.findViewById(R.id.tvDate));
        pickFromListDialog(page1.findViewById(R.id.tvLocationOne), "Tower A");
        idleUntil(() -> page1.findViewById(R.id.llLocationTwo).getVisibility() == View.VISIBLE);
        pickFromListDialog(page1.findViewById(R.id.tvLocationTwo), "Tower A - Ground floor");
        page1.findViewById(R.id.tvNext).performClick();
        FragmentDCRDetails host = find(dashboard, FragmentDCRDetails.class);
        idleUntil(() -> host.vpMarkAttendance.getCurrentItem() == 1);
        FragmentCreateDCRActivityDetails page2 = find(dashboard, FragmentCreateDCRActivityDetails.class);
        idleUntil(() -> !((List<?>) field(page2, "activityDetailsList")).isEmpty());
        return page2.getView();
    }

    /** Opens the inspections from the drawer; returns the location dialog the screen pops up. */
    private Dialog openWidList() {
        logIn();
        drawer(R.id.ll_menu_wid);
        idleUntil(() -> find(dashboard, FragmentWIDList.class) != null);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvLocationOne) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the first DCR of today's group from the list (Approve mode for the admin) and passes page 1. */
    private View openDcrForApproval() {
        FragmentDCRList list = openDcrList();
        RecyclerView groups = list.getView().findViewById(R.id.rvDCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        row(groups, 0).performClick();
        row(expandedGroup(groups), 0).performClick();
        idleUntil(() -> find(dashboard, FragmentApproveDCRLocationDetails.class) != null);
        View page1 = find(dashboard, FragmentApproveDCRLocationDetails.class).getView();
        idleFor(300);
        page1.findViewById(R.id.tvNext).performClick();
        FragmentDCRDetails host = find(dashboard, FragmentDCRDetails.class);
        idleUntil(() -> host.vpMarkAttendance.getCurrentItem() == 1);
        idleFor(300);
        return find(dashboard, FragmentApproveDCRActivityDetails.class).getView();
    }

    private static RecyclerView expandedGroup(RecyclerView groups) {
        idleFor(50);
        return row(groups, 0).findViewById(R.id.rvNCR);
    }

    /**
     * A DCR of project 1 at Tower A / Ground floor (location 2) for the activity plan alId, made by the
     * admin in assign mode, assigned to Ravi (user 2) of agency 1, with one row for today.
     */
    private void seedDcr(String alId, String status, String actual, String image) {
        seedDcr(alId, status, actual, image, 0);
    }

    /** Same, the report started daysAgo days before today. */
    private void seedDcr(String alId, String status, String actual, String image, int daysAgo) {
        JsonObject plan = backend.db.find("activity_locations", "activity_location_id", alId);
        String id = String.valueOf(backend.db.table("dcr_reports").size() + 1);
        String today = LocalDate.now().toString();
        backend.db.table("dcr_reports").add(Db.obj("report_id", id, "company_id", "1", "project_id", "1", "location_id", "2",
                "activity_location_id", alId, "activity_id", Db.s(plan, "activity_id"), "contractor_id", "2", "agency_id", "1",
                "created_by", "1", "start_date", LocalDate.now().minusDays(daysAgo).toString(), "location_plugin", "1", "inspection_comment", "", "created_at", today + " 09:00:00"));
        boolean done = !actual.isEmpty();
        backend.db.table("dcr_details").add(Db.obj("id", id, "dcr_report_id", id, "target_date", today, "target_quantity", "500",
                "target_worker", "8", "actual_quantity", actual, "actual_worker", done ? "7" : "", "status", status,
                "comment", done ? "Done as planned" : "", "reply_comment", "", "image1", image, "image2", "",
                "workers", new com.google.gson.JsonArray(), "created_by", "1", "approved_by", status.equals("Approved") ? "1" : "",
                "submitted_date", done ? today : "", "created_at", today + " 09:00:00", "updated_at", today + " 18:00:00"));
    }

    private FragmentNCRList openNcrList() {
        logIn();
        drawer(R.id.ll_menu_ncr);
        idleUntil(() -> find(dashboard, FragmentNCRList.class) != null);
        FragmentNCRList list = find(dashboard, FragmentNCRList.class);
        idleUntil(() -> field(list, "pojoNCRList") != null);
        return list;
    }

    /** The list FAB opens the raise wizard; page 1 is filled (Site inspection, Quality / Honeycombing, Ravi, today, Tower A) and Next pressed. */
    private View fillNcrDetailsPageAndNext() {
        FragmentNCRList list = openNcrList();
        list.getView().findViewById(R.id.fabAdd).performClick();
        idleUntil(() -> find(dashboard, FragmentCreateNCRLocationDetails.class) != null);
        FragmentCreateNCRLocationDetails page1 = find(dashboard, FragmentCreateNCRLocationDetails.class);
        View v = page1.getView();
        idleUntil(() -> !((List<?>) field(page1, "sourceList")).isEmpty());
        pickFromListDialog(v.findViewById(R.id.tvSourceName), "Site inspection");
        pickFromListDialog(v.findViewById(R.id.tvTypeName), "Quality");
        idleFor(200);
        pickFromListDialog(v.findViewById(R.id.tvSubCategory), "Honeycombing");
        pickFromListDialog(v.findViewById(R.id.tvAssignName), "Ravi");
        pickToday(v.findViewById(R.id.tvDate));
        pickFromListDialog(v.findViewById(R.id.tvLocationOne), "Tower A");
        v.findViewById(R.id.tvNext).performClick();
        FragmentNCRDetails host = find(dashboard, FragmentNCRDetails.class);
        idleUntil(() -> host.vpMarkAttendance.getCurrentItem() == 1);
        return find(dashboard, FragmentCreateNCRIssues.class).getView();
    }

    /** Opens the add-issue dialog and attaches a photo through the gallery and the crop dialog. */
    private Dialog openIssueDialog(View page2) {
        page2.findViewById(R.id.fabAdd).performClick();
        idleFor(50);
        Dialog issue = ShadowDialog.getLatestDialog();
        attachPhotoFromGallery(issue.findViewById(R.id.aciAddEditIssueImage));
        assertEquals(View.VISIBLE, issue.findViewById(R.id.aciDeleteImage).getVisibility());
        return issue;
    }

    /** Taps an add-photo button, picks "gallery", answers the pick with a PNG file and confirms the crop. */
    private void attachPhotoFromGallery(View addPhoto) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        addPhoto.performClick();
        idleFor(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_gallery).performClick();
        idleFor(50);
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site-photo.png");
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            javax.imageio.ImageIO.write(img, "png", png);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(dashboard).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
        idleFor(100);
        Dialog crop = ShadowDialog.getLatestDialog();
        crop.findViewById(R.id.tv_upload).performClick();
        idleFor(200);
    }

    /**
     * An NCR of project 1 at Tower A raised by the admin today, assigned to Ravi (user 2), with one issue;
     * from status Response on the issue has a response.
     */
    private void seedNcr(String status) {
        String id = String.valueOf(backend.db.table("ncr_reports").size() + 1);
        String now = LocalDate.now() + " 10:00:00";
        boolean approved = status.equals("Approved");
        backend.db.table("ncr_reports").add(Db.obj("report_id", id, "company_id", "1", "project_id", "1", "source", "Site inspection",
                "type", "Quality", "sub_category_id", "2", "category_name", "", "contractor_id", "2",
                "compliance_date", LocalDate.now().plusDays(7).toString(), "location_id", "1", "status", status,
                "comment", approved ? "Fixed" : "", "worker_cost", "", "material_cost", "", "created_by", "1", "created_at", now,
                "submitted_at", status.equals("Issued") ? "" : now, "approved_by", approved ? "1" : "", "approved_at", approved ? now : "",
                "updated_by", "1", "updated_at", now));
        backend.db.table("ncr_issues").add(Db.obj("issue_id", id, "report_id", id, "description", "Honeycombing " + id, "image", "files/1/i.png"));
        if (!status.equals("Issued")) {
            backend.db.table("ncr_responses").add(Db.obj("response_id", id, "issue_id", id, "report_id", id,
                    "description", "Patched with grout", "image", "files/1/r.png", "datetime", now, "created_by", "2"));
        }
    }

    /** The text of a snackbar shown anywhere under root (e.g. a dialog's window), or null. */
    private static String snackbarIn(View root) {
        if (root.getId() == com.google.android.material.R.id.snackbar_text) return ((TextView) root).getText().toString();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String t = snackbarIn(((ViewGroup) root).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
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

    /** Same, picking the row that shows the given text. */
    private void pickFromListDialog(View field, String label) {
        field.performClick();
        idleFor(50);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no list dialog", d);
        RecyclerView rv = d.findViewById(R.id.rv_list);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        clickRowWithText(rv, label);
        idleFor(50);
    }

    /** Clicks the row showing exactly the label, else the first row with a text starting with it. */
    private static void clickRowWithText(RecyclerView rv, String label) {
        for (boolean exact : new boolean[]{true, false}) {
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                View r = row(rv, i);
                for (String t : texts(r)) {
                    if (exact ? t.equals(label) : t.startsWith(label)) {
                        r.performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no row " + label + " in " + allTexts(rv));
    }

    /** The texts of every row of a RecyclerView. */
    private static List<String> allTexts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.addAll(texts(row(rv, i)));
        return out;
    }

    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** idleUntil, telling the snackbar the app showed when the condition is not met. */
    private void awaitSaved(java.util.function.BooleanSupplier cond) {
        try {
            idleUntil(cond);
        } catch (AssertionError e) {
            throw new AssertionError("not saved; snackbar: " + snackbarText(dashboard), e);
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
