/*
 * Exercises the kharchi ledger, the DCR, WID and NCR screens and the monthly attendance reports by
 * clicking through the app's real fragments under Robolectric. The backend's tables (backend.db)
 * are seeded beforehand and read afterwards to check what each screen saved. Each test seeds rows,
 * logs in (as the admin, or as the supervisor for assignee and read-only cases), opens a screen
 * from the navigation drawer, and waits with idleUntil for asynchronous loads before acting. The
 * helpers at the end build on one another: openDcrList feeds the create, edit, approve and respond
 * openers, and pickFromListDialog wraps openListDialog and clickRowWithText. The shared dashboard
 * field holds the activity of the latest login, so every helper that reads it must run after a
 * login in the same test.
 */
package com.lannolio.hajiriapplication;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.lannolio.hajiriapplication.Fragment.FragmentViewDCRChecklistDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentNewApproveDCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentAddEditDCRWorkerDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentDCRDashboard;
import com.lannolio.hajiriapplication.Fragment.FragmentViewDCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentEditDCRChecklistDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentViewDCRDetailsFromWID;
import com.lannolio.hajiriapplication.Fragment.FragmentWIDDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentRespondDCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentWIDList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Reports area (DCR, WID, NCR, kharchi, monthly reports) through the app's own screens, against the
 * backend stand-in.
 */
public class ReportJobsTest extends AppTestBase {

    /**
     * Logins passed to logInToDashboard. In the seeded rows the admin acts as user 1 (the
     * created_by and approved_by value "1"), and the supervisor is user 2, the assignee that
     * seedDcr and seedNcr store as contractor_id.
     */
    static final String ADMIN = "admin@demo-builders.example";
    static final String ADMIN_PASSWORD = "Admin@123";
    static final String SUPERVISOR = "supervisor@demo-builders.example";
    static final String SUPERVISOR_PASSWORD = "Super@123";

    /**
     * Zero-padded day/month/year, the form the DCR and NCR group headers and the DCR history rows
     * use; today's date formatted this way is compared with tvTitle and tv_target_date.
     */
    private static final java.time.format.DateTimeFormatter DMY = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /**
     * Activity of the latest login, overwritten by logIn and by the supervisor logins. The
     * fragment lookups, snackbar reads and drawer clicks all go through it, so it is only
     * meaningful after a login in the same test.
     */
    private ActivityDashboard dashboard;

    // ---------------------------------------------------------------- kharchi

    /** R22: the month's totals: credit = month credits + carry-forward, balance = credit − debit + carry-forward. */
    @Test
    public void kharchiLedgerShowsMonthTotalsWithCarryForward() {
        // Five entries over last month and this month; every figure asserted below follows from
        // them.
        seedLedger();
        FragmentMenuKharchi ledger = openKharchi();
        View v = ledger.getView();
        // The ledger loads asynchronously, so the test waits for the credit label to reach this
        // month's value before reading any total.
        idleUntil(() -> text(v, R.id.tv_credit).contains("1200"));
        // Credit is this month's credit of 500 plus the 700 carried forward, which is last month's
        // 1000 minus its approved 300: 500 + 700 = 1200.
        assertEquals("₹ 1200.0", text(v, R.id.tv_credit));
        // Only the approved expense of 200 counts as debit; the pending 50 is left out.
        assertEquals("₹ 200.0", text(v, R.id.tv_debit));
        // Total is 1200 − 200 = 1000, the same as 500 − 200 + 700.
        assertEquals("₹ 1000.0", text(v, R.id.tv_total));
        // The carry-forward label is formatted with two decimals and a trailing "/-", unlike the
        // one-decimal totals above.
        assertEquals("₹ 700.00 /-", text(v, R.id.tv_carryforward_amount));
        // the pending expense is listed but does not count
        assertEquals(3, ledgerRows(v));
        // The pending row's amount is matched as the exact string "₹ 50", without decimals.
        assertTrue(texts(v).contains("₹ 50"));
    }

    /** R22: stepping back a month shows that month's own entries and the balance carried into it. */
    @Test
    public void kharchiLedgerPreviousMonthHasItsOwnTotals() {
        seedLedger();
        FragmentMenuKharchi ledger = openKharchi();
        View v = ledger.getView();
        idleUntil(() -> text(v, R.id.tv_credit).contains("1200"));
        // ll_previous moves the ledger back one month and starts a new load for it.
        v.findViewById(R.id.ll_previous).performClick();
        // Last month has nothing carried into it, so its credit is the bare 1000; the wait keys on
        // that value to know the new month has been drawn.
        idleUntil(() -> text(v, R.id.tv_credit).contains("1000.0"));
        // Last month's approved expense of 300 is its whole debit.
        assertEquals("₹ 300.0", text(v, R.id.tv_debit));
        // Total for last month is 1000 − 300 = 700, the amount that then appears as this month's
        // carry-forward.
        assertEquals("₹ 700.0", text(v, R.id.tv_total));
        // Nothing in the seed precedes last month, so its carry-forward is zero.
        assertEquals("₹ 0.00 /-", text(v, R.id.tv_carryforward_amount));
        // Only the two entries dated last month are listed.
        assertEquals(2, ledgerRows(v));
        // Once the ledger has stepped back, ll_next is shown so the user can return to the current
        // month.
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_next).getVisibility());
    }

    /** R22: the status filter "Pending" lists only entries awaiting approval; the totals stay those of the month. */
    @Test
    public void kharchiLedgerStatusFilterShowsPendingOnly() {
        seedLedger();
        FragmentMenuKharchi ledger = openKharchi();
        View v = ledger.getView();
        idleUntil(() -> text(v, R.id.tv_credit).contains("1200"));
        // The filter icon sits on the dashboard's toolbar, not inside the ledger's view, so it is
        // found through the activity.
        dashboard.findViewById(R.id.aci_filter).performClick();
        // Gives the popup from the filter icon time to appear before its second item is clicked by
        // index.
        idleFor(50);
        ((androidx.appcompat.widget.ListPopupWindow) field(ledger, "popupWindow")).performItemClick(1);
        // Lets the status dialog opened by the popup item appear; it is then taken as the latest
        // dialog.
        idleFor(50);
        Dialog filter = ShadowDialog.getLatestDialog();
        // Clicking the "Approved" row in the status list and applying leaves a single row, the
        // pending 50 entry, as the waits below check.
        clickRowWithText(filter.findViewById(R.id.rv_list), "Approved");
        filter.findViewById(R.id.tv_apply_filter).performClick();
        // ledgerRows reads 0 while the no-records state hides the list, so this waits for the
        // filtered list to be drawn with exactly one row.
        idleUntil(() -> ledgerRows(v) == 1);
        assertTrue(allTexts(v.findViewById(R.id.rv_kharchi)).contains("₹ 50"));
        // The total stays 1000, showing that the filter changes which rows are listed but not the
        // month's figures.
        assertEquals("₹ 1000.0", text(v, R.id.tv_total));
    }

    /** R23: the admin gives cash to a supervisor with a photo; it is stored as an approved credit with the photo and raises the balance. */
    @Test
    public void givingCashToASupervisorRaisesTheBalance() {
        // Seeds the ledger so the new credit can be checked against known totals.
        seedLedger();
        FragmentMenuKharchi ledger = openKharchi();
        View v = ledger.getView();
        idleUntil(() -> text(v, R.id.tv_credit).contains("1200"));
        // The add-payment FAB opens the admin cash screen; its fragment is looked up on the
        // dashboard once the transaction has run.
        v.findViewById(R.id.floating_button_add_payment).performClick();
        idleUntil(() -> find(dashboard, FragmentAddKharchiAdmin.class) != null);
        // The cash screen's view is read once here and used for every field below.
        View pay = find(dashboard, FragmentAddKharchiAdmin.class).getView();
        // Picks the first supervisor in the list dialog; the check below confirms it is the seeded
        // one.
        pickFromListDialog(pay.findViewById(R.id.tv_supervisor), 0);
        assertTrue(text(pay, R.id.tv_supervisor).startsWith("Ravi"));
        ((TextView) pay.findViewById(R.id.edt_amount)).setText("1500");
        // Attaches a photo through the gallery on the image button, so the request carries an
        // image.
        attachPhotoFromGallery(dashboard, pay.findViewById(R.id.aci_add_image));
        // Pay submits the credit; the screen then goes back to the ledger, which reloads.
        pay.findViewById(R.id.tv_pay).performClick();

        // The new credit of 1500 lifts the credit figure from 1200 to 2700.
        idleUntil(() -> text(v, R.id.tv_credit).contains("2700"));
        // Total is 2700 − 200 = 2500.
        assertEquals("₹ 2500.0", text(v, R.id.tv_total));
        // The new credit is the last row appended to the kharchi table.
        JsonObject credit = last(backend.db.table("kharchi"));
        // Supervisor id 2 comes from the first entry of the list dialog.
        assertEquals("2", Db.s(credit, "supervisor_id"));
        // "0" and "1" are the codes the seeded credits also carry: a credit, already approved.
        assertEquals("0", Db.s(credit, "debit_credit_status"));
        assertEquals("1", Db.s(credit, "status"));
        // No date is picked on this screen, yet the row carries today's date in ISO form.
        assertEquals(LocalDate.now().toString(), Db.s(credit, "date"));
        // The stored image path starts with "files/", showing the upload was kept; the whole row
        // is printed if it is not.
        assertTrue(credit.toString(), Db.s(credit, "image").startsWith("files/"));
    }

    /** R23 input checks: a supervisor must be picked, and the amount must be more than 0 (0.75, edited in place, is). */
    @Test
    public void givingCashChecksSupervisorAndAmount() {
        // No ledger is seeded because nothing is expected to be saved until the final decimal
        // amount goes through.
        openKharchi().getView().findViewById(R.id.floating_button_add_payment).performClick();
        idleUntil(() -> find(dashboard, FragmentAddKharchiAdmin.class) != null);
        View pay = find(dashboard, FragmentAddKharchiAdmin.class).getView();
        // Row count before any attempt, so the refused submits can be shown to add nothing.
        int before = backend.db.table("kharchi").size();
        ((TextView) pay.findViewById(R.id.edt_amount)).setText("1500");
        pay.findViewById(R.id.tv_pay).performClick();
        // The supervisor check runs before the amount check: a valid 1500 is still refused while
        // no supervisor is picked.
        assertSnackbar(dashboard, dashboard.getString(R.string.text_select_user));

        // With a supervisor now picked, only the amount can be refused.
        pickFromListDialog(pay.findViewById(R.id.tv_supervisor), 0);
        ((TextView) pay.findViewById(R.id.edt_amount)).setText("0");
        pay.findViewById(R.id.tv_pay).performClick();
        // An amount of 0 is refused with this message.
        assertSnackbar(dashboard, "Please enter amount more than 0");
        // Gives any stray save time to arrive before the table is counted.
        idleFor(300);
        assertEquals(before, backend.db.table("kharchi").size());

        // a decimal changed in place; Back right after the save leaves before the screen's own return
        EditText amount = pay.findViewById(R.id.edt_amount);
        // "0.25" is set first, then the character at index 2 ("2") is replaced with "7", so the
        // field reads "0.75" after an edit in place rather than a whole new text.
        amount.setText("0.25");
        amount.getText().replace(2, 3, "7");
        pay.findViewById(R.id.tv_pay).performClick();
        // The success snackbar starting "Kharchi of" marks the completed save.
        idleUntil(() -> String.valueOf(snackbarText(dashboard)).startsWith("Kharchi of"));
        // The stored amount keeps the decimal text as typed, 0.75, so an amount between 0 and 1
        // passes the more-than-0 check.
        assertEquals("0.75", Db.s(last(backend.db.table("kharchi")), "amount"));
        // Back is pressed right after the save, before the screen's own return to the ledger.
        dashboard.onBackPressed();
        // Uptime-based deadline 2000 ms ahead; idling until it passes lets any delayed callback
        // from the closed screen run.
        long later = SystemClock.uptimeMillis() + 2000;
        idleUntil(() -> SystemClock.uptimeMillis() > later);
        // The ledger fragment is still present after both the Back press and the screen's own
        // return have had their chance.
        assertNotNull(find(dashboard, FragmentMenuKharchi.class));
    }

    /** R24: the user records an expense; it is stored pending and listed, and the balance waits for approval. */
    @Test
    public void recordingAnExpenseAddsAPendingDebit() {
        // Seeds the ledger so the totals can be shown to stay unchanged after a pending expense.
        seedLedger();
        FragmentMenuKharchi ledger = openKharchi();
        View v = ledger.getView();
        idleUntil(() -> text(v, R.id.tv_credit).contains("1200"));
        // Opens the add page only once its categories have loaded, so the category dialog shows
        // every row.
        View add = openAddExpense(v);
        ((TextView) add.findViewById(R.id.edt_title)).setText("Nails and wire");
        ((TextView) add.findViewById(R.id.edt_amount)).setText("75.50");
        // The second category in the list (position 1) is stored as category_id 2, per the
        // assertion below.
        pickFromListDialog(add.findViewById(R.id.tv_category), 1);
        // The date must be confirmed in the picker even when it is today.
        pickToday(add.findViewById(R.id.tv_date));
        add.findViewById(R.id.tv_submit).performClick();

        // Four rows: the three entries of this month plus the new expense.
        idleUntil(() -> ledgerRows(v) == 4);
        JsonObject expense = last(backend.db.table("kharchi"));
        assertEquals("Nails and wire", Db.s(expense, "title"));
        // "1" marks a debit and "0" a pending entry, the same codes as the seeded pending 50.
        assertEquals("1", Db.s(expense, "debit_credit_status"));
        assertEquals("0", Db.s(expense, "status"));
        assertEquals("2", Db.s(expense, "category_id"));
        // Debit stays 200 and total stays 1000, since the pending 75.50 is listed but not counted.
        assertEquals("₹ 200.0", text(v, R.id.tv_debit));
        assertEquals("₹ 1000.0", text(v, R.id.tv_total));
    }

    /** R24 input checks: title first, then amount. */
    @Test
    public void recordingAnExpenseChecksTitleAndAmount() {
        // Nothing is seeded; the table only has to keep its size.
        View add = openAddExpense(openKharchi().getView());
        int before = backend.db.table("kharchi").size();
        pickToday(add.findViewById(R.id.tv_date));
        ((TextView) add.findViewById(R.id.edt_amount)).setText("75");
        // Amount and date are filled but the title is empty, so the title message comes first.
        add.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(dashboard, dashboard.getString(R.string.text_please_title));

        ((TextView) add.findViewById(R.id.edt_title)).setText("Nails");
        ((TextView) add.findViewById(R.id.edt_amount)).setText("");
        // With a title but an empty amount, the amount message follows.
        add.findViewById(R.id.tv_submit).performClick();
        assertSnackbar(dashboard, dashboard.getString(R.string.text_please_amount));
        // Waits for any stray save before counting.
        idleFor(300);
        assertEquals(before, backend.db.table("kharchi").size());
    }

    // ---------------------------------------------------------------- DCR

    /** R1: the month's DCRs grouped by day, "approved / total" in the header, and the admin's pending banner. */
    @Test
    public void dcrListGroupsTheMonthByDay() {
        // Three reports for plans 101, 102 and 103, each with one row for today, in statuses
        // Approved, Responded and Assigned.
        seedDcr("101", "Approved", "100", "files/1/a.png");
        seedDcr("102", "Responded", "500", "files/1/b.png");
        seedDcr("103", "Assigned", "", "");
        View v = openDcrList().getView();
        RecyclerView groups = v.findViewById(R.id.rvDCR);
        // All rows share today's date, so the list shows a single day group.
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        View group = row(groups, 0);
        assertEquals(LocalDate.now().format(DMY), text(group, R.id.tvTitle));
        // Only the Approved row counts in the numerator: 1 of 3.
        assertEquals("1 / 3 DCRs", text(group, R.id.tvNCRCount));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_previous_ncr).getVisibility());
        // The admin's banner counts one DCR awaiting approval, matching the single Responded row.
        assertTrue(text(v, R.id.tv_previous_ncr).endsWith("pending 1 DCRs approve"));

        // Tapping the group expands it; expandedGroup then reads the inner list of group 0.
        group.performClick();
        List<String> shown = allTexts(expandedGroup(groups));
        // Plans 101, 102 and 103 show as Shuttering, Reinforcement and Concreting in the expanded
        // rows.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Shuttering", "Reinforcement", "Concreting")));
        // Each row also shows its own status.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Approved", "Responded", "Assigned")));
    }

    /** R1: the status filter narrows the list to the ticked statuses. */
    @Test
    public void dcrStatusFilterNarrowsTheList() {
        // Two reports: plan 101 Approved and plan 102 Responded.
        seedDcr("101", "Approved", "100", "files/1/a.png");
        seedDcr("102", "Responded", "500", "files/1/b.png");
        FragmentDCRList list = openDcrList();
        RecyclerView groups = list.getView().findViewById(R.id.rvDCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        // The filter icon on the dashboard toolbar opens the status dialog.
        dashboard.findViewById(R.id.aci_filter).performClick();
        idleFor(50);
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView options = filter.findViewById(R.id.rv_list);
        // The "Approved" row of the status list is clicked before Apply.
        clickRowWithText(options, "Approved");
        filter.findViewById(R.id.tv_apply_filter).performClick();
        // The header reads "0 / 1": the group keeps one DCR and none of it approved.
        idleUntil(() -> "0 / 1 DCRs".equals(text(row(groups, 0), R.id.tvNCRCount)));
        // Expands the filtered group to read its rows.
        row(groups, 0).performClick();
        // The remaining row is Reinforcement, plan 102's Responded report.
        assertTrue(allTexts(expandedGroup(groups)).contains("Reinforcement"));
        // Shuttering, plan 101's Approved report, is filtered out.
        assertTrue(!allTexts(expandedGroup(groups)).contains("Shuttering"));
    }

    /** R3: the admin (assign mode, plugin 45) assigns a DCR: assignee, agency, date, location, then activity and target. */
    @Test
    public void createDcrAssignsTheActivityAtTheLocation() {
        // Page 1 is filled, Next pressed and page 2 returned once its activity list has loaded.
        View page2 = fillDcrLocationPageAndNext();
        pickFromListDialog(page2.findViewById(R.id.tvSelectActivity), "Shuttering");
        // Picking Shuttering shows its planned quantity, which starts with 1200.
        assertTrue(text(page2, R.id.tvQuantity).startsWith("1200"));
        ((TextView) page2.findViewById(R.id.etTargetQuantity)).setText("100");
        ((TextView) page2.findViewById(R.id.etTargetWorkers)).setText("6");
        // Target 100 of 1200 and 6 workers pass the checks.
        page2.findViewById(R.id.tvSubmit).performClick();

        // awaitSaved waits for the save to reach the dcr_details table.
        awaitSaved(dashboard, () -> backend.db.table("dcr_details").size() == 1);
        JsonObject report = backend.db.table("dcr_reports").get(0);
        // The report keeps plan 101 for the picked activity.
        assertEquals("101", Db.s(report, "activity_location_id"));
        // Contractor 2 is the assignee picked on page 1.
        assertEquals("2", Db.s(report, "contractor_id"));
        // Location 2 is the Tower A ground floor picked on page 1.
        assertEquals("2", Db.s(report, "location_id"));
        // Agency 1 is the agency picked on page 1.
        assertEquals("1", Db.s(report, "agency_id"));
        JsonObject row = backend.db.table("dcr_details").get(0);
        assertEquals("100", Db.s(row, "target_quantity"));
        assertEquals("6", Db.s(row, "target_worker"));
        assertEquals("Assigned", Db.s(row, "status"));
        // target_date is today, the date confirmed on page 1.
        assertEquals(LocalDate.now().toString(), Db.s(row, "target_date"));

        // After saving, the app returns to the DCR list, which reloads with the new group.
        RecyclerView groups = find(dashboard, FragmentDCRList.class).getView().findViewById(R.id.rvDCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        row(groups, 0).performClick();
        // The new DCR is listed under its activity name.
        assertTrue(allTexts(expandedGroup(groups)).contains("Shuttering"));
    }

    /** R3 input checks: an activity is required, and the target may not exceed the activity's planned quantity. */
    @Test
    public void createDcrChecksActivityAndTarget() {
        // Page 2 is reached with targets entered but no activity picked.
        View page2 = fillDcrLocationPageAndNext();
        ((TextView) page2.findViewById(R.id.etTargetQuantity)).setText("100");
        ((TextView) page2.findViewById(R.id.etTargetWorkers)).setText("6");
        // Submit without an activity gives the activity message before any target check.
        page2.findViewById(R.id.tvSubmit).performClick();
        assertSnackbar(dashboard, dashboard.getString(R.string.text_please_select_activity));

        pickFromListDialog(page2.findViewById(R.id.tvSelectActivity), "Shuttering");
        ((TextView) page2.findViewById(R.id.etTargetQuantity)).setText("1500");
        page2.findViewById(R.id.tvSubmit).performClick();
        // The over-plan target is refused with this message.
        assertSnackbar(dashboard, "Quantity must not be more than total quantity.");
        idleFor(300);
        // Neither attempt stored a row.
        assertEquals(0, backend.db.table("dcr_details").size());
    }

    /**
     * R7: two consecutive days assigned, the first responded; the admin approves it (the next day's target taken
     * as issued); the row becomes Approved and counts as done work.
     */
    @Test
    public void approveDcrResponse() {
        // Today's row is Responded with 300 done.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Adds tomorrow's Assigned row on the same report 1, so the report spans two consecutive
        // days.
        backend.db.table("dcr_details").add(Db.obj("id", "2", "dcr_report_id", "1", "target_date", tomorrow.toString(),
                "target_quantity", "400", "target_worker", "6", "actual_quantity", "", "actual_worker", "", "status", "Assigned",
                "comment", "", "reply_comment", "", "image1", "", "image2", "", "workers", new com.google.gson.JsonArray(),
                "created_by", "1", "approved_by", "", "submitted_date", "", "created_at", LocalDate.now() + " 09:00:00"));
        // openDcrForApproval opens today's group, listed last below tomorrow's, and passes page 1.
        View page2 = openDcrForApproval();
        ((TextView) page2.findViewById(R.id.edtReply)).setText("Good work");
        // Submits the approval with the reply comment.
        page2.findViewById(R.id.tvSubmit).performClick();
        // Row 0, today's row, turns Approved.
        awaitSaved(dashboard, () -> "Approved".equals(Db.s(backend.db.table("dcr_details").get(0), "status")));
        JsonObject row = backend.db.table("dcr_details").get(0);
        // actual_quantity keeps the responded 300, as the work field is left unchanged.
        assertEquals("300", Db.s(row, "actual_quantity"));
        // approved_by records the admin, user 1.
        assertEquals("1", Db.s(row, "approved_by"));
        RecyclerView groups = find(dashboard, FragmentDCRList.class).getView().findViewById(R.id.rvDCR);
        // The last group is today's; its header now counts the approved row as 1 / 1.
        idleUntil(() -> "1 / 1 DCRs".equals(text(row(groups, groups.getAdapter().getItemCount() - 1), R.id.tvNCRCount)));
    }

    /** R7 checks: the approved work may not exceed what is left of the plan, and at least one photo must stay. */
    @Test
    public void approveDcrChecksWorkLeftAndPhoto() {
        // Today's row is Responded with 300 done and one photo.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        View page2 = openDcrForApproval();
        ((TextView) page2.findViewById(R.id.etWorkDoneValue)).setText("1500");
        page2.findViewById(R.id.tvSubmit).performClick();
        // The message names what is left and its unit.
        assertSnackbar(dashboard, "Please enter actual work upto 1200 Sq.ft");

        ((TextView) page2.findViewById(R.id.etWorkDoneValue)).setText("300");
        // Deleting the only seeded photo leaves none on the row.
        page2.findViewById(R.id.aciDeleteImage1).performClick();
        page2.findViewById(R.id.tvSubmit).performClick();
        // With valid work but no photo, the photo message follows.
        assertSnackbar(dashboard, dashboard.getString(R.string.text_please_upload_atleast_one_image));
        idleFor(300);
        // Both refusals leave the row Responded.
        assertEquals("Responded", Db.s(backend.db.table("dcr_details").get(0), "status"));
    }

    /** R7 page 1: the agency picker lists the company's agencies; the one picked goes on with Next. */
    @Test
    public void approveDcrPicksAnotherAgency() {
        // A Responded row, so the admin opens it in Approve mode.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        View page1 = openApprovePage1();
        // Picks the second agency in place of agency 1 from the seed.
        pickFromListDialog(page1.findViewById(R.id.tvAgency), "Shinde Formwork Services");
        assertEquals("Shinde Formwork Services", text(page1, R.id.tvAgency));
        page1.findViewById(R.id.tvNext).performClick();
        // After Next, the host fragment's sAgencyId carries the newly picked agency's id, 2.
        assertEquals("2", find(dashboard, FragmentDCRDetails.class).sAgencyId);
    }

    /**
     * R7 page 1: the approver moves the DCR to another tower, floor and bay; opening the floor again lists the
     * new tower's floors. The date can be picked again too.
     */
    @Test
    public void approveDcrMovedToAnotherTowerListsItsFloors() {
        // Adds a ground floor under parent location 4, which the picks below reach as Tower B.
        backend.db.table("locations").add(Db.obj("location_id", "6", "company_id", "1", "project_id", "1", "parent_id", "4",
                "location_name", "Tower B - Ground floor"));
        // Adds a bay under that floor, so the floor has a third level to pick.
        backend.db.table("locations").add(Db.obj("location_id", "7", "company_id", "1", "project_id", "1", "parent_id", "6",
                "location_name", "Tower B - Ground floor - Bay 1"));
        seedDcr("101", "Responded", "300", "files/1/a.png");
        // Opens page 1 of the approve flow on today's Responded row.
        View page1 = openApprovePage1();
        // Confirms the date picker on today.
        pickToday(page1.findViewById(R.id.tvDate));
        LocalDate today = LocalDate.now();
        // The date field shows day/month/year without zero padding, unlike DMY.
        assertEquals(today.getDayOfMonth() + "/" + today.getMonthValue() + "/" + today.getYear(), text(page1, R.id.tvDate));
        pickFromListDialog(page1.findViewById(R.id.tvLocationOne), "Tower B");
        // Picking a new tower resets the floor field to "Select Location".
        idleUntil(() -> "Select Location".equals(text(page1, R.id.tvLocationTwo)));
        pickFromListDialog(page1.findViewById(R.id.tvLocationTwo), "Tower B - Ground floor");
        // The bay row appears only after a floor that has child locations is picked.
        idleUntil(() -> page1.findViewById(R.id.llLocationThree).getVisibility() == View.VISIBLE);
        pickFromListDialog(page1.findViewById(R.id.tvLocationThree), "Tower B - Ground floor - Bay 1");

        // Keeps the current latest dialog so the wait below can tell a freshly opened floor dialog
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        page1.findViewById(R.id.tvLocationTwo).performClick();
        // Waits for a new dialog that is also showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        List<String> floors = allTexts(ShadowDialog.getLatestDialog().findViewById(R.id.rv_list));
        // The reopened floor list holds Tower B's floor and none of Tower A's.
        assertTrue(floors.toString(), floors.contains("Tower B - Ground floor") && !floors.contains("Tower A - Ground floor"));
    }

    /** R2: the download icon of a day's group fetches that day's DCR PDF and saves it under Hajiri/. */
    @Test
    public void dcrDayReportDownloadsThePdf() {
        // A Responded row makes the download icon appear on today's group.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        RecyclerView groups = openDcrList().getView().findViewById(R.id.rvDCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        // The PDF is written under a Hajiri folder in the app's external cache directory.
        File dir = new File(dashboard.getExternalCacheDir(), "Hajiri");
        View icon = row(groups, 0).findViewById(R.id.ivdownloadreport);
        // The group's download icon is shown for this day.
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // Waits until a file named DCRReport…pdf appears in that folder.
        idleUntil(() -> dir.exists() && dir.list((d, n) -> n.startsWith("DCRReport") && n.endsWith(".pdf")).length > 0);
        File pdf = dir.listFiles((d, n) -> n.startsWith("DCRReport") && n.endsWith(".pdf"))[0];
        // Then waits until that file is non-empty.
        idleUntil(() -> pdf.length() > 0);
    }

    /** R2 without assign mode: an Issued day offers the download too, served by the plain (no-location) report. */
    @Test
    public void dcrDayReportWithoutAssignModeDownloadsThePdf() {
        // Removes plugin 45 before login so the session starts in plain mode.
        withoutAssignMode();
        // Plan 123 is the plan that plain-mode DCRs use, as the create test stores 123.
        seedDcr("123", "Issued", "300", "files/1/a.png");
        // Marks the seeded report as plain (location_plugin "0"), as a plain-mode create stores
        // it.
        backend.db.table("dcr_reports").get(0).addProperty("location_plugin", "0");
        RecyclerView groups = openDcrList().getView().findViewById(R.id.rvDCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        File dir = new File(dashboard.getExternalCacheDir(), "Hajiri");
        View icon = row(groups, 0).findViewById(R.id.ivdownloadreport);
        // An Issued day shows the download icon as well.
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // Waits for a DCRReport PDF in the same folder.
        idleUntil(() -> dir.exists() && dir.list((d, n) -> n.startsWith("DCRReport") && n.endsWith(".pdf")).length > 0);
    }

    /**
     * R5: the creator opens an assigned DCR (Edit mode), lowers the target and saves; the row keeps the new
     * target, and its own day although the report started the day before.
     */
    @Test
    public void editDcrUpdatesTheTarget() {
        // The report started one day ago, but its single row is dated today.
        seedDcr("101", "Assigned", "", "", 1);
        View page2 = openDcrForEdit();
        // Edit mode titles page 2 "Update Activity".
        assertEquals("Update Activity", text(page2, R.id.tvCreateDCR));
        // The seeded target of 500 is pre-filled.
        assertEquals("500", text(page2, R.id.etTargetQuantity));
        ((TextView) page2.findViewById(R.id.etTargetQuantity)).setText("400");
        ((TextView) page2.findViewById(R.id.etTargetWorkers)).setText("5");
        // Saves the lowered target of 400 and 5 workers.
        page2.findViewById(R.id.tvSubmit).performClick();
        // Waits until the row carries the new target.
        awaitSaved(dashboard, () -> "400".equals(Db.s(backend.db.table("dcr_details").get(0), "target_quantity")));
        JsonObject row = backend.db.table("dcr_details").get(0);
        assertEquals("5", Db.s(row, "target_worker"));
        // Editing keeps the row Assigned.
        assertEquals("Assigned", Db.s(row, "status"));
        // The row keeps today's date, not the report's start date of yesterday.
        assertEquals(LocalDate.now().toString(), Db.s(row, "target_date"));
        // The edit updates the existing row; no new row is added.
        assertEquals(1, backend.db.table("dcr_details").size());
    }

    /** R5: Delete asks for confirmation; "yes" removes the DCR and the list empties. */
    @Test
    public void deleteDcrAfterConfirmation() {
        seedDcr("101", "Assigned", "", "");
        View page2 = openDcrForEdit();
        // Delete opens a confirmation dialog rather than deleting at once.
        page2.findViewById(R.id.tvDelete).performClick();
        idleFor(50);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // tv_alert is looked up in the dialog window's decor view and must show the
        // delete-confirmation text.
        assertEquals(dashboard.getString(R.string.text_delete_confirmation_delete), text(confirm.getWindow().getDecorView(), R.id.tv_alert));
        // Confirms with yes.
        confirm.findViewById(R.id.tv_yes).performClick();
        // Waits until the report is removed.
        awaitSaved(dashboard, () -> backend.db.table("dcr_reports").isEmpty());
        // The report's rows are removed with it.
        assertEquals(0, backend.db.table("dcr_details").size());
        View list = find(dashboard, FragmentDCRList.class).getView();
        // The details host closes and the list shows its no-records view.
        idleUntil(() -> find(dashboard, FragmentDCRDetails.class) == null
                && list.findViewById(R.id.rl_no_records).getVisibility() == View.VISIBLE);
    }

    /** R6: the assignee (assign mode) opens the assigned DCR, enters the day's work with a photo; the row becomes Responded. */
    @Test
    public void respondToAnAssignedDcr() {
        // An Assigned row for plan 101, the state in which the assignee responds.
        seedDcr("101", "Assigned", "", "");
        // Logs in as the supervisor with plugin 45 and opens today's row in Response mode.
        View respond = openDcrAsAssignee();
        // The screen shows the activity of plan 101.
        assertEquals("Shuttering", text(respond, R.id.tvActivityName));
        ((TextView) respond.findViewById(R.id.etWorkDoneValue)).setText("250");
        ((TextView) respond.findViewById(R.id.etWorkerStrengthValue)).setText("6");
        ((TextView) respond.findViewById(R.id.edtReview)).setText("Slab edge done");
        // A photo in the first image slot meets the photo rule.
        attachPhotoFromGallery(dashboard, respond.findViewById(R.id.aciAddImage1));
        respond.findViewById(R.id.tvSubmit).performClick();
        // Submitting turns the row Responded.
        awaitSaved(dashboard, () -> "Responded".equals(Db.s(backend.db.table("dcr_details").get(0), "status")));
        JsonObject row = backend.db.table("dcr_details").get(0);
        // The entered work, workers and review are stored on the row.
        assertEquals("250", Db.s(row, "actual_quantity"));
        assertEquals("6", Db.s(row, "actual_worker"));
        assertEquals("Slab edge done", Db.s(row, "comment"));
        // image1 holds the stored upload path.
        assertTrue(Db.s(row, "image1").startsWith("files/"));
        // After saving, the details host closes.
        idleUntil(() -> find(dashboard, FragmentDCRDetails.class) == null);
    }

    /** R6 rule: when the other days already cover the planned quantity, work done is locked at 0. */
    @Test
    public void respondWithNothingLeftLocksWorkDoneAtZero() {
        // Plan 103 with today's row Assigned.
        seedDcr("103", "Assigned", "", "");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Yesterday's approved row of 90 on the same report leaves nothing of plan 103 for today.
        backend.db.table("dcr_details").add(Db.obj("id", "2", "dcr_report_id", "1", "target_date", yesterday.toString(),
                "target_quantity", "90", "target_worker", "6", "actual_quantity", "90", "actual_worker", "6", "status", "Approved",
                "comment", "", "reply_comment", "", "image1", "files/1/c.png", "image2", "",
                "workers", new com.google.gson.JsonArray(), "created_by", "1", "approved_by", "1",
                "submitted_date", yesterday.toString(), "created_at", yesterday + " 09:00:00", "updated_at", yesterday + " 18:00:00"));
        // Opens today's row as the assignee.
        View respond = openDcrAsAssignee();
        TextView workDone = respond.findViewById(R.id.etWorkDoneValue);
        // The work field is pre-set to 0.
        assertEquals("0", workDone.getText().toString());
        // It also cannot take focus, so the 0 cannot be typed over.
        assertTrue(!workDone.isFocusable());
    }

    /** R6 checks: work and workers are required, work may not exceed what is left, and a photo is needed. */
    @Test
    public void respondChecksWorkAndPhoto() {
        // An Assigned row opened by the assignee.
        seedDcr("101", "Assigned", "", "");
        View respond = openDcrAsAssignee();
        ((TextView) respond.findViewById(R.id.etWorkerStrengthValue)).setText("6");
        // Workers alone, no work done: the work-done message comes first.
        respond.findViewById(R.id.tvSubmit).performClick();
        // Message for missing actual quantity.
        assertSnackbar(dashboard, dashboard.getString(R.string.text_please_enter_actual_quantity));

        ((TextView) respond.findViewById(R.id.etWorkDoneValue)).setText("1300");
        // 1300 is more than the 1200 left of plan 101.
        respond.findViewById(R.id.tvSubmit).performClick();
        // The message names the 1200 left and its unit.
        assertSnackbar(dashboard, "Please enter actual work upto 1200 Sq.ft");

        ((TextView) respond.findViewById(R.id.etWorkDoneValue)).setText("250");
        // Valid work and workers but no photo.
        respond.findViewById(R.id.tvSubmit).performClick();
        // The photo message is the last check.
        assertSnackbar(dashboard, dashboard.getString(R.string.text_please_upload_atleast_one_image));
        idleFor(300);
        // All three refusals leave the row Assigned.
        assertEquals("Assigned", Db.s(backend.db.table("dcr_details").get(0), "status"));
    }

    /** R4: the assignee splits the worker strength by agency and category; the sum fills the field and the split is stored. */
    @Test
    public void workerBreakdownFillsStrengthAndIsStored() {
        seedDcr("101", "Assigned", "", "");
        // Opens today's row as the assignee.
        View respond = openDcrAsAssignee();
        // Add details opens the worker breakdown screen.
        View split = openWorkerBreakdown(respond);
        // First row: the first agency with 3 masons.
        addBreakdownRow(split, "Kale Labour Contractors", "Mason", "3");
        // Second row: the same agency with 2 helpers, allowed because the category differs.
        addBreakdownRow(split, "Kale Labour Contractors", "Helper", "2");
        // The breakdown lists both rows.
        assertEquals(2, ((RecyclerView) split.findViewById(R.id.rvWorker)).getAdapter().getItemCount());
        // Submit closes the breakdown and hands the sum back to the respond screen.
        split.findViewById(R.id.tvSubmit).performClick();
        idleUntil(() -> find(dashboard, FragmentAddEditDCRWorkerDetails.class) == null);
        // The sum 3 + 2 = 5 fills the strength field, shown as the decimal "5.0".
        assertEquals("5.0", text(respond, R.id.etWorkerStrengthValue));

        ((TextView) respond.findViewById(R.id.etWorkDoneValue)).setText("250");
        // A photo so the response passes its checks.
        attachPhotoFromGallery(dashboard, respond.findViewById(R.id.aciAddImage1));
        respond.findViewById(R.id.tvSubmit).performClick();
        // Waits for the response to be stored.
        awaitSaved(dashboard, () -> "Responded".equals(Db.s(backend.db.table("dcr_details").get(0), "status")));
        // The breakdown is stored on the row as a workers array.
        com.google.gson.JsonArray workers = backend.db.table("dcr_details").get(0).getAsJsonArray("workers");
        // Both rows are kept, in the order added.
        assertEquals(2, workers.size());
        // Mason is stored as category 1 with 3 workers.
        assertEquals("1", Db.s(workers.get(0).getAsJsonObject(), "category_id"));
        assertEquals("3", Db.s(workers.get(0).getAsJsonObject(), "num_of_worker"));
        // Helper is stored as category 2.
        assertEquals("2", Db.s(workers.get(1).getAsJsonObject(), "category_id"));
    }

    /** R4 on Create DCR (no assign mode): the breakdown's sum fills the actual workers, so Submit goes through. */
    @Test
    public void createDcrWorkerBreakdownFillsStrength() {
        // Plain mode, so page 2 asks for the day's work directly.
        withoutAssignMode();
        View page2 = fillDcrLocationPageAndNext();
        pickFromListDialog(page2.findViewById(R.id.tvSelectActivity), "Shuttering");
        ((TextView) page2.findViewById(R.id.etWorkDoneValue)).setText("120");
        // The breakdown opens from the create page too.
        View split = openWorkerBreakdown(page2);
        addBreakdownRow(split, "Kale Labour Contractors", "Mason", "3");
        split.findViewById(R.id.tvSubmit).performClick();
        idleUntil(() -> find(dashboard, FragmentAddEditDCRWorkerDetails.class) == null);
        // The single row of 3 fills the field as "3.0".
        assertEquals("3.0", text(page2, R.id.etWorkerStrengthValue));
        // A photo so the submit can go through.
        attachPhotoFromGallery(dashboard, page2.findViewById(R.id.aciAddImage1));
        page2.findViewById(R.id.tvSubmit).performClick();
        // Submit succeeds because the breakdown's sum filled the required workers field.
        awaitSaved(dashboard, () -> backend.db.table("dcr_details").size() == 1);
    }

    /** R4 rules: a row needs an agency first, and the same category may not be used twice for one agency. */
    @Test
    public void workerBreakdownRejectsMissingAgencyAndRepeatedCategory() {
        // An Assigned row opened by the assignee, then the breakdown.
        seedDcr("101", "Assigned", "", "");
        View split = openWorkerBreakdown(openDcrAsAssignee());
        // The breakdown FAB opens a new row dialog.
        split.findViewById(R.id.fabAdd).performClick();
        idleFor(50);
        Dialog row = ShadowDialog.getLatestDialog();
        ((TextView) row.findViewById(R.id.edt_no_of_workers)).setText("3");
        // Add with only a count and no agency.
        row.findViewById(R.id.tv_add).performClick();
        String agencyFirst = dashboard.getString(R.string.text_please_select_agency);
        // The agency message shows in the dialog's own snackbar, not the activity's.
        idleUntil(() -> agencyFirst.equals(snackbarIn(row.getWindow().getDecorView())));
        // Cancel closes the refused dialog.
        row.findViewById(R.id.tv_cancel).performClick();

        // Adds a valid mason row for the first agency.
        addBreakdownRow(split, "Kale Labour Contractors", "Mason", "3");
        split.findViewById(R.id.fabAdd).performClick();
        idleFor(50);
        Dialog again = ShadowDialog.getLatestDialog();
        // Picks the first agency again in a fresh row dialog.
        pickBreakdownAgency(again, "Kale Labour Contractors");
        // Mason for the same agency repeats the row already added.
        pickFromListDialog(again.findViewById(R.id.tv_worker_category), "Mason");
        // The repeat is refused at pick time with this message.
        idleUntil(() -> "Please select different category or agency".equals(snackbarIn(again.getWindow().getDecorView())));
        // The category field is reset to its prompt.
        assertEquals("Select Category", text(again.getWindow().getDecorView(), R.id.tv_worker_category));

        // a category picked for one agency is dropped when another agency is picked
        pickFromListDialog(again.findViewById(R.id.tv_worker_category), "Helper");
        // Picking the second agency drops the Helper category chosen for the first.
        pickBreakdownAgency(again, "Shinde Formwork Services");
        ((TextView) again.findViewById(R.id.edt_no_of_workers)).setText("2");
        // Add with agency and count but no category.
        again.findViewById(R.id.tv_add).performClick();
        String categoryFirst = dashboard.getString(R.string.text_please_select_category);
        // The category message shows because the earlier category was dropped.
        idleUntil(() -> categoryFirst.equals(snackbarIn(again.getWindow().getDecorView())));
        // Only the first valid row was added.
        assertEquals(1, ((RecyclerView) split.findViewById(R.id.rvWorker)).getAdapter().getItemCount());
    }

    /**
     * R3 without assign mode (no plugin 45): the user reports the day's work with a photo; the row is Issued with that
     * work, against the project-wide plan the screen shows.
     */
    @Test
    public void createDcrWithoutAssignModeRecordsIssuedWork() {
        // Plain mode before page 1 is filled.
        withoutAssignMode();
        View page2 = fillDcrLocationPageAndNext();
        // The assign row on page 1 is hidden in plain mode.
        assertEquals(View.GONE, find(dashboard, FragmentCreateDCRLocationDetails.class).getView().findViewById(R.id.llAssign).getVisibility());
        pickFromListDialog(page2.findViewById(R.id.tvSelectActivity), "Shuttering");
        // The quantity shown here starts with 6000, not the 1200 shown in assign mode.
        assertTrue(text(page2, R.id.tvQuantity).startsWith("6000"));
        ((TextView) page2.findViewById(R.id.etWorkDoneValue)).setText("120");
        ((TextView) page2.findViewById(R.id.etWorkerStrengthValue)).setText("5");
        // Work and workers are set but no photo yet.
        page2.findViewById(R.id.tvSubmit).performClick();
        // Refused for the missing photo.
        assertSnackbar(dashboard, dashboard.getString(R.string.text_please_upload_atleast_one_image));
        attachPhotoFromGallery(dashboard, page2.findViewById(R.id.aciAddImage1));
        // With a photo, submit goes through.
        page2.findViewById(R.id.tvSubmit).performClick();

        // One row stored.
        awaitSaved(dashboard, () -> backend.db.table("dcr_details").size() == 1);
        JsonObject report = backend.db.table("dcr_reports").get(0);
        // The report is stored as plain.
        assertEquals("0", Db.s(report, "location_plugin"));
        // Plan 123 is used in plain mode.
        assertEquals("123", Db.s(report, "activity_location_id"));
        // Contractor 1, the admin, since no assignee is picked in plain mode.
        assertEquals("1", Db.s(report, "contractor_id"));
        JsonObject row = backend.db.table("dcr_details").get(0);
        // The row is Issued straight away, carrying the reported work.
        assertEquals("Issued", Db.s(row, "status"));
        assertEquals("120", Db.s(row, "actual_quantity"));
        assertEquals("5", Db.s(row, "actual_worker"));
    }

    /** R7 without assign mode: a DCR with work entered opens on the single approve page; approving makes the row Approved. */
    @Test
    public void approveDcrWithoutAssignModeOnOnePage() {
        withoutAssignMode();
        // An Issued plain report with 300 done.
        seedDcr("123", "Issued", "300", "files/1/a.png");
        backend.db.table("dcr_reports").get(0).addProperty("location_plugin", "0");
        FragmentDCRList list = openDcrList();
        // Opening today's row in plain mode goes to the single-page approve screen.
        openFirstDcr(list);
        idleUntil(() -> find(dashboard, FragmentNewApproveDCRDetails.class) != null);
        View approve = find(dashboard, FragmentNewApproveDCRDetails.class).getView();
        // Waits until the work field is pre-filled with the issued 300.
        idleUntil(() -> "300".equals(text(approve, R.id.etWorkDoneValue)));
        ((TextView) approve.findViewById(R.id.edtReply)).setText("Checked on site");
        approve.findViewById(R.id.tvSubmit).performClick();
        // Approving turns the row Approved.
        awaitSaved(dashboard, () -> "Approved".equals(Db.s(backend.db.table("dcr_details").get(0), "status")));
        // The reply text is stored as reply_comment.
        assertEquals("Checked on site", Db.s(backend.db.table("dcr_details").get(0), "reply_comment"));
        RecyclerView groups = find(dashboard, FragmentDCRList.class).getView().findViewById(R.id.rvDCR);
        // The group header counts the row as approved.
        idleUntil(() -> "1 / 1 DCRs".equals(text(row(groups, 0), R.id.tvNCRCount)));
    }

    /** R8a: from the approve screen the checklist is managed: a line marked OK counts as done, an added line is stored. */
    @Test
    public void manageDcrChecklistMarksAndAddsLines() {
        // A Responded row on report 1.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        // Two lines from the activity, both pending.
        seedChecklist("1", "Shuttering oiled before fixing", "Line, level and plumb checked");
        View page2 = openDcrForApproval();
        // cvCheckList on approve page 2 opens the editable checklist.
        page2.findViewById(R.id.cvCheckList).performClick();
        idleUntil(() -> find(dashboard, FragmentEditDCRChecklistDetails.class) != null);
        // The fragment is kept for reading its header field below.
        FragmentEditDCRChecklistDetails checklist = find(dashboard, FragmentEditDCRChecklistDetails.class);
        View v = checklist.getView();
        RecyclerView lines = v.findViewById(R.id.rvCheckList);
        // the header line (the rows have a tvStatus of their own)
        TextView status = (TextView) field(checklist, "tvStatus");
        // Waits for both lines to be listed.
        idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        // No line is done yet: 0 of 2.
        assertEquals("Status: 0/2", status.getText().toString());

        row(lines, 0).findViewById(R.id.tvOK).performClick();
        // Writes "OK" as that line's dcrStatus.
        idleUntil(() -> "OK".equals(Db.s(backend.db.find("dcr_checklists", "id", "1"), "dcrStatus")));
        // The header now counts 1 of 2.
        idleUntil(() -> "Status: 1/2".equals(status.getText().toString()));

        // The checklist FAB opens the add-line dialog.
        v.findViewById(R.id.floating_action_button).performClick();
        idleFor(50);
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.edt_add_category)).setText("Props spaced at 1 m");
        add.findViewById(R.id.tv_add).performClick();
        // Waits for the third line to be stored.
        awaitSaved(dashboard, () -> backend.db.table("dcr_checklists").size() == 3);
        JsonObject added = last(backend.db.table("dcr_checklists"));
        assertEquals("Props spaced at 1 m", Db.s(added, "checklist_desc"));
        // New lines start Pending.
        assertEquals("Pending", Db.s(added, "dcrStatus"));
        // The header and the list both grow to 3.
        idleUntil(() -> "Status: 1/3".equals(status.getText().toString()) && lines.getAdapter().getItemCount() == 3);
    }

    /** R8a: activity lines offer NA, lines a user added offer delete; such a line can be renamed and deleted. */
    @Test
    public void manageDcrChecklistEditsAndDeletesAddedLine() {
        // A Responded row on report 1.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        seedChecklist("1", "Shuttering oiled before fixing");
        // A second line with added_by "1", a line the user added, unlike seedChecklist's lines
        // with an empty added_by.
        backend.db.table("dcr_checklists").add(Db.obj("id", "2", "report_id", "1", "checklist_desc", "Props spaced",
                "dcrStatus", "Pending", "added_by", "1"));
        View page2 = openDcrForApproval();
        page2.findViewById(R.id.cvCheckList).performClick();
        idleUntil(() -> find(dashboard, FragmentEditDCRChecklistDetails.class) != null);
        FragmentEditDCRChecklistDetails checklist = find(dashboard, FragmentEditDCRChecklistDetails.class);
        RecyclerView lines = checklist.getView().findViewById(R.id.rvCheckList);
        TextView status = (TextView) field(checklist, "tvStatus");
        idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        // The activity line offers NA.
        assertEquals(View.VISIBLE, row(lines, 0).findViewById(R.id.tvNA).getVisibility());
        // The activity line offers no delete.
        assertEquals(View.GONE, row(lines, 0).findViewById(R.id.aciDelete).getVisibility());
        // The user-added line offers delete.
        assertEquals(View.VISIBLE, row(lines, 1).findViewById(R.id.aciDelete).getVisibility());

        // NA on the activity line.
        row(lines, 0).findViewById(R.id.tvNA).performClick();
        // Writes "NA" as its dcrStatus.
        idleUntil(() -> "NA".equals(Db.s(backend.db.find("dcr_checklists", "id", "1"), "dcrStatus")));
        // NA counts as done like OK: 1 of 2.
        idleUntil(() -> "Status: 1/2".equals(status.getText().toString()));

        // The edit icon on the added line opens its dialog.
        row(lines, 1).findViewById(R.id.aciEditImage1).performClick();
        idleFor(50);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The dialog is pre-filled with the current text.
        assertEquals("Props spaced", text(edit.getWindow().getDecorView(), R.id.edt_add_category));
        ((TextView) edit.findViewById(R.id.edt_add_category)).setText("Props spaced at 1 m");
        edit.findViewById(R.id.tv_add).performClick();
        // Waits until the renamed text is stored.
        awaitSaved(dashboard, () -> "Props spaced at 1 m".equals(Db.s(backend.db.find("dcr_checklists", "id", "2"), "checklist_desc")));

        // Delete on the added line opens a confirmation.
        row(lines, 1).findViewById(R.id.aciDelete).performClick();
        idleFor(50);
        // Confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // The line is gone from the table.
        awaitSaved(dashboard, () -> backend.db.find("dcr_checklists", "id", "2") == null);
        // The header and the list drop to 1 of 1.
        idleUntil(() -> "Status: 1/1".equals(status.getText().toString()) && lines.getAdapter().getItemCount() == 1);
    }

    /** R8b: the assignee sees the checklist count on the respond screen and opens the lines read-only. */
    @Test
    public void respondScreenShowsChecklistReadOnly() {
        // An Assigned row opened by the assignee.
        seedDcr("101", "Assigned", "", "");
        seedChecklist("1", "Shuttering oiled before fixing", "Line, level and plumb checked");
        backend.db.find("dcr_checklists", "id", "1").addProperty("dcrStatus", "OK");
        View respond = openDcrAsAssignee();
        // The respond screen shows 1 done.
        assertEquals("1", text(respond, R.id.tvCheckListValue));
        // It shows the total as "/ 2".
        assertEquals("/ 2", text(respond, R.id.tvTotalCheckListValue));
        // The checklist card opens the read-only view.
        respond.findViewById(R.id.cvCheckList).performClick();
        idleUntil(() -> find(dashboard, FragmentViewDCRChecklistDetails.class) != null);
        RecyclerView lines = find(dashboard, FragmentViewDCRChecklistDetails.class).getView().findViewById(R.id.rvCheckList);
        idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        // Both line texts are listed.
        assertTrue(allTexts(lines).containsAll(java.util.Arrays.asList("Shuttering oiled before fixing", "Line, level and plumb checked")));
        // Tapping OK on the read-only screen.
        row(lines, 1).findViewById(R.id.tvOK).performClick();
        idleFor(300);
        assertEquals("Pending", Db.s(backend.db.find("dcr_checklists", "id", "2"), "dcrStatus"));
    }

    /** R8a check: a checklist line needs a description. */
    @Test
    public void addChecklistLineNeedsADescription() {
        // A Responded row on report 1.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        // One seeded line.
        seedChecklist("1", "Shuttering oiled before fixing");
        View page2 = openDcrForApproval();
        page2.findViewById(R.id.cvCheckList).performClick();
        idleUntil(() -> find(dashboard, FragmentEditDCRChecklistDetails.class) != null);
        find(dashboard, FragmentEditDCRChecklistDetails.class).getView().findViewById(R.id.floating_action_button).performClick();
        idleFor(50);
        Dialog add = ShadowDialog.getLatestDialog();
        // Add with an empty description.
        add.findViewById(R.id.tv_add).performClick();
        // The message shows in the dialog's own snackbar.
        idleUntil(() -> "please enter description".equals(snackbarIn(add.getWindow().getDecorView())));
        idleFor(200);
        // Only the seeded line is stored.
        assertEquals(1, backend.db.table("dcr_checklists").size());
    }

    /** R9: an approved multi-day DCR opens read-only with its progress and target history, approved rows collapsed until tapped. */
    @Test
    public void viewApprovedDcrWithTargetHistory() {
        // Today's row approved with 300 done.
        seedDcr("101", "Approved", "300", "files/1/a.png");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Yesterday's row on the same report, approved with 200 done against a target of 250.
        backend.db.table("dcr_details").add(Db.obj("id", "2", "dcr_report_id", "1", "target_date", yesterday.toString(),
                "target_quantity", "250", "target_worker", "6", "actual_quantity", "200", "actual_worker", "6", "status", "Approved",
                "comment", "First pour", "reply_comment", "OK", "image1", "files/1/c.png", "image2", "",
                "workers", new com.google.gson.JsonArray(), "created_by", "1", "approved_by", "1",
                "submitted_date", yesterday.toString(), "created_at", yesterday + " 09:00:00", "updated_at", yesterday + " 18:00:00"));
        FragmentDCRList list = openDcrList();
        RecyclerView groups = list.getView().findViewById(R.id.rvDCR);
        // Waits for at least one group, as both days may be listed.
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0);
        // Expands group 0 and opens its first row, an Approved one, which shows read-only.
        row(groups, 0).performClick();
        row(expandedGroup(groups), 0).performClick();
        idleUntil(() -> find(dashboard, FragmentViewDCRDetails.class) != null);
        View v = find(dashboard, FragmentViewDCRDetails.class).getView();
        RecyclerView history = v.findViewById(R.id.rv_activity_details);
        // Two history rows, one per day.
        idleUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2);
        // The newest day is listed first.
        assertEquals("Target for " + LocalDate.now().format(DMY), text(row(history, 0), R.id.tv_target_date));
        // Yesterday is listed below.
        assertEquals("Target for " + yesterday.format(DMY), text(row(history, 1), R.id.tv_target_date));
        // 500 of 1200 done: the bar shows the same share as the label
        assertEquals("42%", text(v, R.id.tvDCRProgress));
        // The progress bar holds the same 42.
        assertEquals(42, ((android.widget.ProgressBar) v.findViewById(R.id.cpbDCR)).getProgress());
        // the history header counts the same 500 as the total
        assertEquals("500  /  1200 Sq.ft", text(row(history, 0), R.id.tvTotalWorkDoneValue));
        // Approved rows start collapsed.
        assertEquals(View.GONE, row(history, 1).findViewById(R.id.ll_view_details).getVisibility());
        // Drop-down expands yesterday's row.
        row(history, 1).findViewById(R.id.ll_drop_down).performClick();
        idleUntil(() -> row(history, 1).findViewById(R.id.ll_view_details).getVisibility() == View.VISIBLE);
        // Its details show yesterday's 200.
        assertEquals("200", text(row(history, 1), R.id.tvWorkDoneValueBold));
        // with the newer row expanded too, the row below it is still laid out; a row's unfilled reply box stays hidden
        row(history, 0).findViewById(R.id.ll_drop_down).performClick();
        idleUntil(() -> row(history, 0).findViewById(R.id.ll_view_details).getVisibility() == View.VISIBLE);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the null check and the height check together show the row is drawn.
        RecyclerView.ViewHolder below = history.findViewHolderForAdapterPosition(1);
        assertTrue(below != null && below.itemView.getHeight() > 0);
        // The reply card of that row stays hidden.
        assertEquals(View.GONE, below.itemView.findViewById(R.id.cvReply).getVisibility());
    }

    // ---------------------------------------------------------------- work inspections

    /** R11: after a location is picked, the month's inspections at it are listed with per-status counts. */
    @Test
    public void widListCountsInspectionsByStatus() {
        // Three reports at the same location: plan 103 Approved, plan 101 Assigned, and plan 102
        // Responded, started 20 days ago.
        seedDcr("103", "Approved", "90", "files/1/a.png");
        seedDcr("101", "Assigned", "", "");
        // The 20-day start is what sets this report apart from the other two in the status counts
        // below.
        seedDcr("102", "Responded", "500", "files/1/b.png", 20);
        Dialog location = openWidList();
        // Picks Tower A and submits; the list loads for that location.
        pickFromListDialog(location.findViewById(R.id.tvLocationOne), "Tower A");
        location.findViewById(R.id.tvSubmit).performClick();
        View v = find(dashboard, FragmentWIDList.class).getView();
        RecyclerView rows = v.findViewById(R.id.rvWID);
        // Waits for all three items.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // All counts the three items.
        assertEquals("All (3)", text(v, R.id.tvAll));
        // Each of the other counts gets one of the three seeds.
        assertEquals("Ongoing (1)", text(v, R.id.tvOngoing));
        assertEquals("Completed (1)", text(v, R.id.tvCompleted));
        assertEquals("Overdue (1)", text(v, R.id.tvOverdue));
        // Every activity is listed.
        assertTrue(allTexts(rows).containsAll(java.util.Arrays.asList("Concreting", "Shuttering", "Reinforcement")));
    }

    /** R11 rule: the list needs a location; submitting the location dialog without one shows its message. */
    @Test
    public void widListNeedsALocation() {
        // One report, so the list has something to show once a location is picked.
        seedDcr("101", "Assigned", "", "");
        Dialog location = openWidList();
        // Submits the location dialog with no location chosen.
        location.findViewById(R.id.tvSubmit).performClick();
        String expected = dashboard.getString(R.string.text_please_select_location);
        // The message shows in the dialog's own snackbar.
        idleUntil(() -> expected.equals(snackbarIn(location.getWindow().getDecorView())));
        // The dialog stays open.
        assertTrue(location.isShowing());
        RecyclerView rows = find(dashboard, FragmentWIDList.class).getView().findViewById(R.id.rvWID);
        // The list is not filled: either no adapter or no rows.
        assertTrue(rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0);
    }

    /** R12: a work item shows its activity, work done and assignee; the inspection comment is saved and the screen closes. */
    @Test
    public void inspectWorkItemAndSaveComment() {
        // One Responded report at Tower A.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        // openWidDetails waits for the activity name to load.
        View details = openWidDetails();
        assertEquals("Shuttering", text(details, R.id.tvActivityName));
        // Work done carries its unit.
        assertEquals("300 Sq.ft", text(details, R.id.tvWorkDone));
        // Shows the assignee's name.
        assertTrue(text(details, R.id.tvAssignName).startsWith("Ravi"));
        // One DCR row counted for this item.
        assertEquals("1", text(details, R.id.tvViewDcrValue));
        ((TextView) details.findViewById(R.id.edtInspectionComments)).setText("Edges need grinding");
        // Save & exit stores the comment.
        details.findViewById(R.id.tvSaveExit).performClick();
        // It is written to the report's inspection_comment.
        awaitSaved(dashboard, () -> "Edges need grinding".equals(Db.s(backend.db.table("dcr_reports").get(0), "inspection_comment")));
        // The screen closes afterwards.
        idleUntil(() -> find(dashboard, FragmentWIDDetails.class) == null);
    }

    /** R12 rule: without approve rights (plugin 42) the inspection comment is shown but covered, not editable. */
    @Test
    public void inspectionCommentIsReadOnlyWithoutApproveRights() {
        // One Responded report at Tower A.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        // Stores a comment to be shown.
        backend.db.table("dcr_reports").get(0).addProperty("inspection_comment", "Edges need grinding");
        // The supervisor logs in without plugin 45 added.
        dashboard = logInToDashboard(SUPERVISOR, SUPERVISOR_PASSWORD);
        drawer(R.id.ll_menu_wid);
        idleUntil(() -> find(dashboard, FragmentWIDList.class) != null);
        // The WID screen pops its location dialog on open; the wait recognises it by its
        // tvLocationOne field.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvLocationOne) != null
                && ShadowDialog.getLatestDialog().isShowing());
        // Opens the work item through that dialog.
        View details = openWidDetails(ShadowDialog.getLatestDialog());
        // The stored comment is shown.
        assertEquals("Edges need grinding", text(details, R.id.edtInspectionComments));
        // viewInspectionComments is visible over the field.
        assertEquals(View.VISIBLE, details.findViewById(R.id.viewInspectionComments).getVisibility());
    }

    /** R13: "View DCR" lists the item's target rows; tapping one fetches that DCR and opens it (Approve for the admin). */
    @Test
    public void widTargetHistoryOpensTheDcr() {
        // One Responded report.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        View details = openWidDetails();
        // View DCR opens the item's target rows.
        details.findViewById(R.id.llViewDcr).performClick();
        idleUntil(() -> find(dashboard, FragmentViewDCRDetailsFromWID.class) != null);
        View history = find(dashboard, FragmentViewDCRDetailsFromWID.class).getView();
        RecyclerView rows = history.findViewById(R.id.rvViewDcr);
        // One target row.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // The count label.
        assertEquals("1 DCR", text(history, R.id.tvDcrCount));
        // Total work done with its unit.
        assertEquals("300 Sq.ft", text(history, R.id.tvTotalWorkDone));
        // The row label is "DCR" with two spaces and today in yyyyMMdd.
        assertEquals("DCR  " + LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd")),
                text(row(rows, 0), R.id.tvDcrDate));
        // Tapping the date fetches that DCR.
        row(rows, 0).findViewById(R.id.tvDcrDate).performClick();
        idleUntil(() -> find(dashboard, FragmentApproveDCRLocationDetails.class) != null);
        // The admin lands on the approve location page, and the host's DCR_STATUS argument is
        // "Approve".
        assertEquals("Approve", find(dashboard, FragmentDCRDetails.class).getArguments().getString("DCR_STATUS"));
    }

    /** R10: the home DCR tab lists today's DCRs per assignee; tapping one opens its work inspection details. */
    @Test
    public void homeDcrTabListsTodayPerAssignee() {
        // Two DCRs for the same assignee today.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        seedDcr("102", "Assigned", "", "");
        // logIn lands on the dashboard, whose DCR tab is shown.
        logIn();
        idleUntil(() -> find(dashboard, FragmentDCRDashboard.class) != null);
        View v = find(dashboard, FragmentDCRDashboard.class).getView();
        RecyclerView cards = v.findViewById(R.id.rv_dcr);
        // One card, because both DCRs share one assignee.
        idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);
        View card = row(cards, 0);
        assertEquals("Ravi Kale", text(card, R.id.tv_user_name));
        // The card counts both.
        assertEquals("2 DCR", text(card, R.id.tv_dcr_count));
        RecyclerView items = card.findViewById(R.id.rvDCR);
        // Both items are listed inside the card.
        idleUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 2);
        assertTrue(allTexts(items).containsAll(java.util.Arrays.asList("Shuttering", "Reinforcement")));
        // 300 of 1200 done: the bar shows the same share as the label
        assertEquals("25%", text(row(items, 0), R.id.tvDCRProgress));
        // The bar holds the same 25.
        assertEquals(25, ((android.widget.ProgressBar) row(items, 0).findViewById(R.id.cpbDCR)).getProgress());
        // Opening an item leads to the WID details.
        row(items, 0).findViewById(R.id.tvDCRView).performClick();
        idleUntil(() -> find(dashboard, FragmentWIDDetails.class) != null);
        View details = find(dashboard, FragmentWIDDetails.class).getView();
        idleUntil(() -> !text(details, R.id.tvActivityName).isEmpty());
        // Item order is not pinned, so either activity name is accepted.
        assertTrue(java.util.Arrays.asList("Shuttering", "Reinforcement").contains(text(details, R.id.tvActivityName)));
    }

    /** R10 per agency: each row shows its own target next to the work done. */
    @Test
    public void homeDcrTabPerAgencyShowsEachTarget() {
        // One Responded report with target 500 and 300 done.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        logIn();
        idleUntil(() -> find(dashboard, FragmentDCRDashboard.class) != null);
        RecyclerView cards = find(dashboard, FragmentDCRDashboard.class).getView().findViewById(R.id.rv_dcr);
        idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);
        // tv_type on the dashboard opens the grouping type list.
        dashboard.findViewById(R.id.tv_type).performClick();
        idleFor(50);
        Dialog type = (Dialog) field(dashboard, "dialogKharchiTypeList"); // a progress dialog may have opened since
        // The Agency row is chosen through its tv_name.
        rowWithText(type.findViewById(R.id.rv_list), "Agency").findViewById(R.id.tv_name).performClick();
        // Apply regroups the tab.
        dashboard.findViewById(R.id.tv_dcr_apply).performClick();
        // Waits for the card to carry tv_agency_name, the per-agency layout.
        idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1
                && row(cards, 0).findViewById(R.id.tv_agency_name) != null);
        RecyclerView items = row(cards, 0).findViewById(R.id.rvDCR);
        idleUntil(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1);
        // The row's own target from the seed.
        assertEquals("500", text(row(items, 0), R.id.tvTargetQuantity));
        // The work done next to it.
        assertEquals("300", text(row(items, 0), R.id.tvActualQuantity));
    }

    // ---------------------------------------------------------------- NCR

    /** R14: the month's NCRs grouped by day with "approved / total", and the admin's pending-approval banner. */
    @Test
    public void ncrListGroupsTheMonthByDay() {
        // Three NCRs raised today in three statuses.
        seedNcr("Approved");
        seedNcr("Response");
        seedNcr("Issued");
        FragmentNCRList list = openNcrList();
        View v = list.getView();
        RecyclerView groups = v.findViewById(R.id.rvNCR);
        // One day group.
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        View group = row(groups, 0);
        assertEquals(LocalDate.now().format(DMY), text(group, R.id.tvTitle));
        // Only the Approved NCR counts: 1 of 3.
        assertEquals("1 / 3 NCRs", text(group, R.id.tvNCRCount));
        // The admin's pending banner is shown.
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_previous_ncr).getVisibility());
        // Expands the group.
        group.performClick();
        List<String> shown = allTexts(expandedGroup(groups));
        // Each NCR's number is listed.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("NCR-001", "NCR-002", "NCR-003")));
        // Each NCR's status is listed.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Approved", "Response", "Issued")));
    }

    /** R16: the admin raises an NCR (source, type, assignee, date, location; one issue with photo and description). */
    @Test
    public void raiseNcrWithOneIssue() {
        // Page 1 is filled and page 2 returned.
        View page2 = fillNcrDetailsPageAndNext();
        // Opens the issue dialog with a photo already attached.
        Dialog issue = openIssueDialog(page2);
        ((TextView) issue.findViewById(R.id.edtIssueDescription)).setText("Honeycombing at column C4");
        // Adds the issue.
        issue.findViewById(R.id.tvAddIssue).performClick();
        idleFor(50);
        // One issue row on page 2.
        assertEquals(1, ((RecyclerView) page2.findViewById(R.id.rvIssue)).getAdapter().getItemCount());
        // Submit raises the NCR.
        page2.findViewById(R.id.tvSubmit).performClick();

        awaitSaved(dashboard, () -> backend.db.table("ncr_reports").size() == 1);
        JsonObject ncr = backend.db.table("ncr_reports").get(0);
        // Source and type from page 1.
        assertEquals("Site inspection", Db.s(ncr, "source"));
        assertEquals("Quality", Db.s(ncr, "type"));
        // Sub-category 2 is the picked Honeycombing.
        assertEquals("2", Db.s(ncr, "sub_category_id"));
        // Contractor 2 is the picked assignee.
        assertEquals("2", Db.s(ncr, "contractor_id"));
        // Location 1 is Tower A.
        assertEquals("1", Db.s(ncr, "location_id"));
        // A new NCR is Issued.
        assertEquals("Issued", Db.s(ncr, "status"));
        // The compliance date is the date confirmed on page 1, today.
        assertEquals(LocalDate.now().toString(), Db.s(ncr, "compliance_date"));
        JsonObject stored = backend.db.table("ncr_issues").get(0);
        // The issue keeps its description.
        assertEquals("Honeycombing at column C4", Db.s(stored, "description"));
        // The issue keeps its uploaded image path.
        assertTrue(Db.s(stored, "image").startsWith("files/"));
    }

    /** R16 input check: an issue with a photo but no description is refused with its message. */
    @Test
    public void raiseNcrRefusesAnIssueWithoutDescription() {
        // Page 2 reached.
        View page2 = fillNcrDetailsPageAndNext();
        Dialog issue = openIssueDialog(page2);
        // Add with a photo but no description.
        issue.findViewById(R.id.tvAddIssue).performClick();
        String expected = dashboard.getString(R.string.please_enter_issue_description);
        // The message shows in the dialog's own snackbar.
        idleUntil(() -> expected.equals(snackbarIn(issue.getWindow().getDecorView())));
        // The dialog stays open.
        assertTrue(issue.isShowing());
        // No issue row: an absent adapter counts as zero.
        assertEquals(0, ((RecyclerView) page2.findViewById(R.id.rvIssue)).getAdapter() == null ? 0
                : ((RecyclerView) page2.findViewById(R.id.rvIssue)).getAdapter().getItemCount());
    }

    /** R19: the admin reviews a responded NCR, corrects an issue and its response, enters the costs and approves it. */
    @Test
    public void approveNcrWithReviewAndCosts() {
        // A Response NCR with one issue and one response.
        seedNcr("Response");
        FragmentNCRList list = openNcrList();
        RecyclerView groups = list.getView().findViewById(R.id.rvNCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        // Expands the group and opens its first NCR, which for the admin is the approve screen.
        row(groups, 0).performClick();
        row(expandedGroup(groups), 0).performClick();
        idleUntil(() -> find(dashboard, FragmentApproveNCRDetails.class) != null);
        View approve = find(dashboard, FragmentApproveNCRDetails.class).getView();
        // Lets the issues load.
        idleFor(200);
        // View comparison on the first issue opens a dialog with the issue and its response.
        row(approve.findViewById(R.id.rvIssue), 0).findViewById(R.id.tvViewComparision).performClick();
        Dialog compare = ShadowDialog.getLatestDialog();
        ((TextView) compare.findViewById(R.id.tvIssueCorrectiveAction)).setText("Grouted and cured");
        ((TextView) compare.findViewById(R.id.tvIssueDescription)).setText("Honeycombing at column C4");
        // Update saves the edited texts.
        compare.findViewById(R.id.tvUpdateResponse).performClick();
        // The issue's description is updated.
        awaitSaved(dashboard, () -> "Honeycombing at column C4".equals(Db.s(backend.db.table("ncr_issues").get(0), "description")));
        // The response's corrective action is updated.
        assertEquals("Grouted and cured", Db.s(backend.db.table("ncr_responses").get(0), "description"));
        // Lets the screen settle before the approval fields.
        idleFor(200);
        ((TextView) approve.findViewById(R.id.edtReview)).setText("Rectified and checked");
        ((TextView) approve.findViewById(R.id.edtLabour)).setText("1500");
        ((TextView) approve.findViewById(R.id.edtMaterial)).setText("800");
        // Approve with the review and both costs.
        approve.findViewById(R.id.tvApprove).performClick();

        // The NCR turns Approved.
        idleUntil(() -> "Approved".equals(Db.s(backend.db.table("ncr_reports").get(0), "status")));
        JsonObject ncr = backend.db.table("ncr_reports").get(0);
        // The review, labour and material are stored as comment, worker_cost and material_cost.
        assertEquals("Rectified and checked", Db.s(ncr, "comment"));
        assertEquals("1500", Db.s(ncr, "worker_cost"));
        assertEquals("800", Db.s(ncr, "material_cost"));
        // The group header counts 1 of 1.
        idleUntil(() -> "1 / 1 NCRs".equals(text(row(groups, 0), R.id.tvNCRCount)));
    }

    // ---------------------------------------------------------------- monthly reports

    /** R32: a month with attendance is offered and tapping it downloads the attendance PDF. */
    @Test
    public void monthlyAttendanceReportDownloadsThePdf() {
        // One attendance row on the first of this month for project 1.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        backend.db.table("attendance").add(Db.obj("attendance_id", "900", "company_id", "1", "project_id", "1",
                "worker_id", "1", "attendance_date", first.toString(), "status", "1", "hajiri", "1", "amount", "700",
                "in_time", "09:00:00", "out_time", "18:00:00", "attendance_type", "Normal", "activity_id", "0",
                "reason", "", "comment", "", "marked_by", "1"));
        // Logs in after seeding so the year's summary includes the row.
        logIn();
        drawer(R.id.ll_menu_reports);
        idleUntil(() -> find(dashboard, FragmentReports.class) != null);
        View v = find(dashboard, FragmentReports.class).getView();
        RecyclerView months = v.findViewById(R.id.rv_months);
        // Month rows run from January, so index = month − 1; March gives 2.
        int pos = first.getMonthValue() - 1;
        // Same Hajiri folder as the DCR reports.
        File dir = new File(dashboard.getExternalCacheDir(), "Hajiri");
        // months with data are highlighted (white text) once the year's summary has loaded
        idleUntil(() -> ((TextView) row(months, pos).findViewById(R.id.tv_month_name)).getCurrentTextColor() == 0xffffffff);
        // Tapping the month card downloads its PDF.
        row(months, pos).findViewById(R.id.cv_item_main).performClick();
        // Waits for an AttendanceReport PDF.
        idleUntil(() -> dir.exists() && dir.list((d, n) -> n.startsWith("AttendanceReport") && n.endsWith(".pdf")).length > 0);
        File[] pdfs = dir.listFiles((d, n) -> n.startsWith("AttendanceReport") && n.endsWith(".pdf"));
        // The file has content.
        assertTrue(pdfs[0].length() > 0);
    }

    /** R32 rule: the year can be stepped back only to the project's first attendance year (2024). */
    @Test
    public void monthlyReportsStopAtTheProjectsStartYear() {
        // Logs in with no attendance added.
        logIn();
        drawer(R.id.ll_menu_reports);
        idleUntil(() -> find(dashboard, FragmentReports.class) != null);
        View v = find(dashboard, FragmentReports.class).getView();
        // Starts one year back from the current year.
        int year = LocalDate.now().getYear();
        // Steps back year by year down to 2024; with the current year two above 2024 the loop
        // clicks twice.
        for (int y = year - 1; y >= 2024; y--) {
            v.findViewById(R.id.ll_previous).performClick();
            // Each step shows its year.
            assertEquals(String.valueOf(y), text(v, R.id.tv_year));
        }
        // One more step back, past 2024.
        v.findViewById(R.id.ll_previous).performClick();
        // Refused with the message followed by the start year.
        assertSnackbar(dashboard, dashboard.getString(R.string.text_no_attendance_data_available) + " 2024");
        // The year stays 2024.
        assertEquals("2024", text(v, R.id.tv_year));
        // ll_next stays visible to go forward again.
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_next).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private ActivityDashboard logIn() {
        // Stores the admin's activity in the shared field.
        dashboard = logInToDashboard(ADMIN, ADMIN_PASSWORD);
        return dashboard;
    }

    private void drawer(int id) {
        // The drawer's menu items are in the NavigationView's first header view, so the click goes
        // through getHeaderView(0).
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(id).performClick();
    }

    private FragmentMenuKharchi openKharchi() {
        // Admin login, then the kharchi item in the drawer.
        logIn();
        drawer(R.id.ll_menu_kharchi);
        idleUntil(() -> find(dashboard, FragmentMenuKharchi.class) != null);
        // Returned once the fragment has been added.
        return find(dashboard, FragmentMenuKharchi.class);
    }

    /** The "Add Kharchi" FAB opens the three-page host on its add page; returns that page's view. */
    private static boolean categoriesLoaded(FragmentAddUpdateKharchi page) {
        // Reads the private pojoKharchiCategoryList by reflection; non-null means the categories
        // have loaded.
        try {
            java.lang.reflect.Field f = FragmentAddUpdateKharchi.class.getDeclaredField("pojoKharchiCategoryList");
            f.setAccessible(true);
            return f.get(page) != null;
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test here with an AssertionError.
            throw new AssertionError(e);
        }
    }

    private View openAddExpense(View ledger) {
        // The add-kharchi FAB opens the add flow.
        ledger.findViewById(R.id.floating_button_add_kharchi).performClick();
        // One-element holder, so the lambda can store the page it finds.
        FragmentAddUpdateKharchi[] page = new FragmentAddUpdateKharchi[1];
        // Waits until addPage finds the add page.
        idleUntil(() -> (page[0] = addPage()) != null);
        // the page loads its categories when it opens
        idleUntil(() -> categoriesLoaded(page[0]));
        return page[0].getView();
    }

    private FragmentAddUpdateKharchi addPage() {
        // Looks through every kharchi page the dashboard's fragment manager holds.
        for (FragmentAddUpdateKharchi f : findAll(dashboard.getSupportFragmentManager().getFragments(), FragmentAddUpdateKharchi.class)) {
            // The add page is the one whose arguments are neither edit nor view; pages without
            // arguments are skipped.
            if (f.getArguments() != null && !f.getArguments().getBoolean("isEdit") && !f.getArguments().getBoolean("isToView")) {
                return f;
            }
        }
        // null until the add page is present.
        return null;
    }

    /**
     * Kharchi entries of project 1 for supervisor 2: last month a credit of 1000 and an approved
     * expense of 300; this month a credit of 500, an approved expense of 200 and a pending one of 50.
     */
    private void seedLedger() {
        // Dates: last month's 1st and 2nd, and this month's 1st.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        LocalDate prev = first.minusMonths(1);
        List<JsonObject> k = backend.db.table("kharchi");
        // Clears the table first so no earlier row changes the totals.
        k.clear();
        // Entry arguments read as id, date, debit/credit code, status, amount and category: "0"
        // credit, "1" debit; status "1" approved, "0" pending.
        k.add(entry("1", prev, "0", "1", "1000", ""));
        k.add(entry("2", prev.plusDays(1), "1", "1", "300", "1"));
        k.add(entry("3", first, "0", "1", "500", ""));
        k.add(entry("4", first, "1", "1", "200", "2"));
        // The pending 50 of this month, listed but not counted.
        k.add(entry("5", first, "1", "0", "50", "3"));
    }

    private FragmentDCRList openDcrList() {
        // Admin login, then the DCR item.
        logIn();
        drawer(R.id.ll_menu_dcr);
        idleUntil(() -> find(dashboard, FragmentDCRList.class) != null);
        FragmentDCRList list = find(dashboard, FragmentDCRList.class);
        // Waits for pojoDCRList to be set, the loaded month.
        idleUntil(() -> field(list, "pojoDCRList") != null);
        return list;
    }

    /**
     * The list FAB opens the create wizard; page 1 is filled (Ravi where assign mode shows him, Kale Labour Contractors,
     * today, Tower A / Ground floor) and Next pressed.
     */
    private View fillDcrLocationPageAndNext() {
        // Opens the list, then the create FAB.
        FragmentDCRList list = openDcrList();
        list.getView().findViewById(R.id.fabAdd).performClick();
        idleUntil(() -> find(dashboard, FragmentCreateDCRLocationDetails.class) != null);
        View page1 = find(dashboard, FragmentCreateDCRLocationDetails.class).getView();
        // The assign row shows only in assign mode; in plain mode the assignee pick is skipped.
        if (page1.findViewById(R.id.llAssign).getVisibility() == View.VISIBLE) {
            // Waits for contractorList to load so the assignee dialog is full.
            idleUntil(() -> !((List<?>) field(find(dashboard, FragmentCreateDCRLocationDetails.class), "contractorList")).isEmpty());
            pickFromListDialog(page1.findViewById(R.id.tvAssignName), "Ravi");
        }
        // Waits for agencyDetailsList before the agency pick.
        idleUntil(() -> !((List<?>) field(find(dashboard, FragmentCreateDCRLocationDetails.class), "agencyDetailsList")).isEmpty());
        pickFromListDialog(page1.findViewById(R.id.tvAgency), "Kale Labour Contractors");
        // Confirms today in the date picker.
        pickToday(page1.findViewById(R.id.tvDate));
        pickFromListDialog(page1.findViewById(R.id.tvLocationOne), "Tower A");
        // The floor row appears only after a tower is picked.
        idleUntil(() -> page1.findViewById(R.id.llLocationTwo).getVisibility() == View.VISIBLE);
        pickFromListDialog(page1.findViewById(R.id.tvLocationTwo), "Tower A - Ground floor");
        // Next moves the wizard to its second page.
        page1.findViewById(R.id.tvNext).performClick();
        FragmentDCRDetails host = find(dashboard, FragmentDCRDetails.class);
        // The host's view pager reaches index 1, page 2.
        idleUntil(() -> host.vpMarkAttendance.getCurrentItem() == 1);
        FragmentCreateDCRActivityDetails page2 = find(dashboard, FragmentCreateDCRActivityDetails.class);
        // Waits for activityDetailsList so the activity dialog is full.
        idleUntil(() -> !((List<?>) field(page2, "activityDetailsList")).isEmpty());
        return page2.getView();
    }

    /** Opens the inspections from the drawer; returns the location dialog the screen pops up. */
    private Dialog openWidList() {
        // Admin login, then the WID item.
        logIn();
        drawer(R.id.ll_menu_wid);
        idleUntil(() -> find(dashboard, FragmentWIDList.class) != null);
        // The screen pops its location dialog on open; it is recognised by tvLocationOne and must
        // be showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvLocationOne) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the first DCR of today's group (listed last, below any later day's) from the list (Approve mode for the admin) and passes page 1. */
    private View openDcrForApproval() {
        // Opens page 1 and presses Next.
        openApprovePage1().findViewById(R.id.tvNext).performClick();
        FragmentDCRDetails host = find(dashboard, FragmentDCRDetails.class);
        // The host's pager reaches page 2.
        idleUntil(() -> host.vpMarkAttendance.getCurrentItem() == 1);
        // Lets page 2 bind the loaded DCR.
        idleFor(300);
        return find(dashboard, FragmentApproveDCRActivityDetails.class).getView();
    }

    /** Opens the first DCR of today's group (listed last, below any later day's) from the list (Approve mode for the admin); returns page 1. */
    private View openApprovePage1() {
        // Opens the list as the admin.
        FragmentDCRList list = openDcrList();
        RecyclerView groups = list.getView().findViewById(R.id.rvDCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0);
        // Groups run from the latest day down, so today's group is the last index.
        int today = groups.getAdapter().getItemCount() - 1;
        // Expands today's group.
        row(groups, today).performClick();
        idleFor(50);
        // Opens its first DCR through the group's own inner list, not through expandedGroup, which
        // only reads group 0.
        row(row(groups, today).findViewById(R.id.rvNCR), 0).performClick();
        idleUntil(() -> find(dashboard, FragmentApproveDCRLocationDetails.class) != null);
        // Lets page 1 bind the loaded DCR.
        idleFor(300);
        return find(dashboard, FragmentApproveDCRLocationDetails.class).getView();
    }

    /** Opens the first DCR of today's group in Edit mode (the admin, row not yet responded) and passes page 1. */
    private View openDcrForEdit() {
        // Opens the list as the admin.
        FragmentDCRList list = openDcrList();
        // Today's first DCR opens in Edit mode.
        openFirstDcr(list);
        idleUntil(() -> find(dashboard, FragmentCreateDCRLocationDetails.class) != null);
        View page1 = find(dashboard, FragmentCreateDCRLocationDetails.class).getView();
        // Lets page 1 bind before Next.
        idleFor(300);
        page1.findViewById(R.id.tvNext).performClick();
        FragmentDCRDetails host = find(dashboard, FragmentDCRDetails.class);
        // The host's pager reaches page 2.
        idleUntil(() -> host.vpMarkAttendance.getCurrentItem() == 1);
        // Lets page 2 bind its fields.
        idleFor(300);
        return find(dashboard, FragmentCreateDCRActivityDetails.class).getView();
    }

    /** Logs in as Ravi (the assignee, given plugin 45 for assign mode) and opens the first DCR of today in Response mode. */
    private View openDcrAsAssignee() {
        // Gives the seeded member user 2 plugin 45 before login, so the session sees assign mode.
        com.google.gson.JsonArray plugins = backend.db.find("members", "user_id", "2").getAsJsonArray("plugin_ids");
        plugins.add("45");
        // Logs in as that member.
        dashboard = logInToDashboard(SUPERVISOR, SUPERVISOR_PASSWORD);
        drawer(R.id.ll_menu_dcr);
        idleUntil(() -> find(dashboard, FragmentDCRList.class) != null);
        FragmentDCRList list = find(dashboard, FragmentDCRList.class);
        // Waits for the loaded month.
        idleUntil(() -> field(list, "pojoDCRList") != null);
        // Today's first DCR opens in Response mode for the assignee.
        openFirstDcr(list);
        idleUntil(() -> find(dashboard, FragmentRespondDCRDetails.class) != null);
        // Lets the respond screen bind its fields.
        idleFor(300);
        return find(dashboard, FragmentRespondDCRDetails.class).getView();
    }

    /** Opens the first DCR of the newest day (today). */
    private void openFirstDcr(FragmentDCRList list) {
        // Reads the day groups.
        RecyclerView groups = list.getView().findViewById(R.id.rvDCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0);
        // Expands group 0, the newest day.
        row(groups, 0).performClick();
        // Opens its first DCR.
        row(expandedGroup(groups), 0).performClick();
    }

    /** Opens the inspections at Tower A and taps the first row; returns the work item screen once loaded. */
    private View openWidDetails() {
        // Opens the list and uses its location dialog.
        return openWidDetails(openWidList());
    }

    private View openWidDetails(Dialog location) {
        // Picks Tower A and submits.
        pickFromListDialog(location.findViewById(R.id.tvLocationOne), "Tower A");
        location.findViewById(R.id.tvSubmit).performClick();
        RecyclerView rows = find(dashboard, FragmentWIDList.class).getView().findViewById(R.id.rvWID);
        // Expects exactly one item at Tower A.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Opens the item.
        row(rows, 0).performClick();
        idleUntil(() -> find(dashboard, FragmentWIDDetails.class) != null);
        View details = find(dashboard, FragmentWIDDetails.class).getView();
        // Waits until the activity name has loaded.
        idleUntil(() -> !text(details, R.id.tvActivityName).isEmpty());
        return details;
    }

    /** Checklist lines (from the activity) on the given DCR report, all pending. */
    private void seedChecklist(String reportId, String... lines) {
        // Adds one line per text.
        for (String line : lines) {
            // Ids run on from the table's size; with an empty table the first line gets id 1.
            String id = String.valueOf(backend.db.table("dcr_checklists").size() + 1);
            // An empty added_by marks a line that came from the activity.
            backend.db.table("dcr_checklists").add(Db.obj("id", id, "report_id", reportId, "checklist_desc", line,
                    "dcrStatus", "Pending", "added_by", ""));
        }
    }

    /** "Add details" on a DCR screen opens the worker breakdown; returns its view. */
    private View openWorkerBreakdown(View dcrScreen) {
        // Add details must be visible on the screen.
        assertEquals(View.VISIBLE, dcrScreen.findViewById(R.id.tvAddDetails).getVisibility());
        // Opens the breakdown.
        dcrScreen.findViewById(R.id.tvAddDetails).performClick();
        idleUntil(() -> find(dashboard, FragmentAddEditDCRWorkerDetails.class) != null);
        return find(dashboard, FragmentAddEditDCRWorkerDetails.class).getView();
    }

    /** The breakdown FAB, then agency, category (loaded for that agency) and count, then Add. */
    private void addBreakdownRow(View split, String agency, String category, String count) {
        // Reads the breakdown list.
        RecyclerView rows = split.findViewById(R.id.rvWorker);
        // Row count before the add; an absent adapter counts as zero.
        int before = rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
        // The FAB opens a row dialog.
        split.findViewById(R.id.fabAdd).performClick();
        idleFor(50);
        Dialog row = ShadowDialog.getLatestDialog();
        // Agency first, which loads that agency's categories.
        pickBreakdownAgency(row, agency);
        // Then the category and count.
        pickFromListDialog(row.findViewById(R.id.tv_worker_category), category);
        ((TextView) row.findViewById(R.id.edt_no_of_workers)).setText(count);
        row.findViewById(R.id.tv_add).performClick();
        // Waits for exactly one more row.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == before + 1);
    }

    private void pickBreakdownAgency(Dialog row, String agency) {
        // The breakdown fragment whose category list is watched.
        FragmentAddEditDCRWorkerDetails f = find(dashboard, FragmentAddEditDCRWorkerDetails.class);
        // Picks the agency in the row dialog.
        pickFromListDialog(row.findViewById(R.id.tv_worker_agency), agency);
        // Waits until categoryDetailsList holds that agency's categories.
        idleUntil(() -> !((List<?>) field(f, "categoryDetailsList")).isEmpty());
    }

    /** Takes plugin 45 (assign mode) out of every plan, so the admin works in the plain DCR mode. */
    private void withoutAssignMode() {
        // Goes through every plan.
        for (JsonObject plan : backend.db.table("plans")) {
            com.google.gson.JsonArray ids = plan.getAsJsonArray("plugin_ids");
            // Walks the ids from the end, so a removal does not shift entries still to be checked.
            for (int i = ids.size() - 1; i >= 0; i--) {
                // Drops each "45" entry.
                if ("45".equals(ids.get(i).getAsString())) ids.remove(i);
            }
        }
    }

    private static RecyclerView expandedGroup(RecyclerView groups) {
        // Lets the expanded rows be drawn.
        idleFor(50);
        // Reads group 0's inner list, so callers must have expanded group 0.
        return row(groups, 0).findViewById(R.id.rvNCR);
    }

    /**
     * A DCR of project 1 at Tower A / Ground floor (location 2) for the activity plan alId, made by the
     * admin in assign mode, assigned to Ravi (user 2) of agency 1, with one row for today.
     */
    private void seedDcr(String alId, String status, String actual, String image) {
        // A report started today.
        seedDcr(alId, status, actual, image, 0);
    }

    /** Same, the report started daysAgo days before today. */
    private void seedDcr(String alId, String status, String actual, String image, int daysAgo) {
        // The plan row, read for its activity_id.
        JsonObject plan = backend.db.find("activity_locations", "activity_location_id", alId);
        // Report ids run on from the table's size: 1, 2, 3…
        String id = String.valueOf(backend.db.table("dcr_reports").size() + 1);
        // ISO date of today.
        String today = LocalDate.now().toString();
        backend.db.table("dcr_reports").add(Db.obj("report_id", id, "company_id", "1", "project_id", "1", "location_id", "2",
                "activity_location_id", alId, "activity_id", Db.s(plan, "activity_id"), "contractor_id", "2", "agency_id", "1",
                "created_by", "1", "start_date", LocalDate.now().minusDays(daysAgo).toString(), "location_plugin", "1", "inspection_comment", "", "created_at", today + " 09:00:00"));
        // A non-empty actual marks a row with work entered.
        boolean done = !actual.isEmpty();
        // The row shares the report's id; target 500 and 8 workers.
        backend.db.table("dcr_details").add(Db.obj("id", id, "dcr_report_id", id, "target_date", today, "target_quantity", "500",
                "target_worker", "8", "actual_quantity", actual, "actual_worker", done ? "7" : "", "status", status,
                "comment", done ? "Done as planned" : "", "reply_comment", "", "image1", image, "image2", "",
                "workers", new com.google.gson.JsonArray(), "created_by", "1", "approved_by", status.equals("Approved") ? "1" : "",
                "submitted_date", done ? today : "", "created_at", today + " 09:00:00", "updated_at", today + " 18:00:00"));
    }

    private FragmentNCRList openNcrList() {
        // Admin login, then the NCR item.
        logIn();
        drawer(R.id.ll_menu_ncr);
        idleUntil(() -> find(dashboard, FragmentNCRList.class) != null);
        FragmentNCRList list = find(dashboard, FragmentNCRList.class);
        // Waits for pojoNCRList to be set, the loaded month.
        idleUntil(() -> field(list, "pojoNCRList") != null);
        return list;
    }

    /** The list FAB opens the raise wizard; page 1 is filled (Site inspection, Quality / Honeycombing, Ravi, today, Tower A) and Next pressed. */
    private View fillNcrDetailsPageAndNext() {
        // Opens the list, then the raise FAB.
        FragmentNCRList list = openNcrList();
        list.getView().findViewById(R.id.fabAdd).performClick();
        idleUntil(() -> find(dashboard, FragmentCreateNCRLocationDetails.class) != null);
        FragmentCreateNCRLocationDetails page1 = find(dashboard, FragmentCreateNCRLocationDetails.class);
        View v = page1.getView();
        // Waits for sourceList before the source pick.
        idleUntil(() -> !((List<?>) field(page1, "sourceList")).isEmpty());
        pickFromListDialog(v.findViewById(R.id.tvSourceName), "Site inspection");
        pickFromListDialog(v.findViewById(R.id.tvTypeName), "Quality");
        // Lets the sub-categories for Quality load.
        idleFor(200);
        pickFromListDialog(v.findViewById(R.id.tvSubCategory), "Honeycombing");
        pickFromListDialog(v.findViewById(R.id.tvAssignName), "Ravi");
        // Confirms today.
        pickToday(v.findViewById(R.id.tvDate));
        pickFromListDialog(v.findViewById(R.id.tvLocationOne), "Tower A");
        // Next moves the wizard on.
        v.findViewById(R.id.tvNext).performClick();
        FragmentNCRDetails host = find(dashboard, FragmentNCRDetails.class);
        // The host's pager reaches page 2.
        idleUntil(() -> host.vpMarkAttendance.getCurrentItem() == 1);
        return find(dashboard, FragmentCreateNCRIssues.class).getView();
    }

    /** Opens the add-issue dialog and attaches a photo through the gallery and the crop dialog. */
    private Dialog openIssueDialog(View page2) {
        // The issues FAB opens the issue dialog.
        page2.findViewById(R.id.fabAdd).performClick();
        idleFor(50);
        Dialog issue = ShadowDialog.getLatestDialog();
        // Attaches a photo through the gallery.
        attachPhotoFromGallery(dashboard, issue.findViewById(R.id.aciAddEditIssueImage));
        // The delete icon shows once a photo is set.
        assertEquals(View.VISIBLE, issue.findViewById(R.id.aciDeleteImage).getVisibility());
        return issue;
    }

    /**
     * An NCR of project 1 at Tower A raised by the admin today, assigned to Ravi (user 2), with one issue;
     * from status Response on the issue has a response.
     */
    private void seedNcr(String status) {
        // Ids run on from the table's size.
        String id = String.valueOf(backend.db.table("ncr_reports").size() + 1);
        // Time 10:00 today.
        String now = LocalDate.now() + " 10:00:00";
        // Approved NCRs get a comment and approval fields.
        boolean approved = status.equals("Approved");
        // Compliance is due 7 days ahead.
        backend.db.table("ncr_reports").add(Db.obj("report_id", id, "company_id", "1", "project_id", "1", "source", "Site inspection",
                "type", "Quality", "sub_category_id", "2", "category_name", "", "contractor_id", "2",
                "compliance_date", LocalDate.now().plusDays(7).toString(), "location_id", "1", "status", status,
                "comment", approved ? "Fixed" : "", "worker_cost", "", "material_cost", "", "created_by", "1", "created_at", now,
                "submitted_at", status.equals("Issued") ? "" : now, "approved_by", approved ? "1" : "", "approved_at", approved ? now : "",
                "updated_by", "1", "updated_at", now));
        // One issue per NCR, sharing its id.
        backend.db.table("ncr_issues").add(Db.obj("issue_id", id, "report_id", id, "description", "Honeycombing " + id, "image", "files/1/i.png"));
        // Every status but Issued gets a response.
        if (!status.equals("Issued")) {
            backend.db.table("ncr_responses").add(Db.obj("response_id", id, "issue_id", id, "report_id", id,
                    "description", "Patched with grout", "image", "files/1/r.png", "datetime", now, "created_by", "2"));
        }
    }

    /** Taps the field that opens the shared searchable list dialog (dialog_open_list) and picks a row. */
    private void pickFromListDialog(View field, int position) {
        // Needs at least position + 1 rows, so the row picked exists.
        row(openListDialog(field, position + 1), position).performClick();
        // Lets the pick apply.
        idleFor(50);
    }

    /** Same, picking the row that shows the given text. */
    private void pickFromListDialog(View field, String label) {
        // Needs at least one row before searching.
        clickRowWithText(openListDialog(field, 1), label);
        idleFor(50);
    }

    /** Opens the field's list dialog once its list has loaded (a list dialog opened before its data came shows fewer rows). */
    private RecyclerView openListDialog(View field, int rows) {
        // Wall-clock deadline 10 s ahead.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each try taps the field.
            field.performClick();
            idleFor(50);
            // The tapped field's dialog is the latest one.
            Dialog d = ShadowDialog.getLatestDialog();
            assertNotNull("no list dialog", d);
            RecyclerView rv = d.findViewById(R.id.rv_list);
            // Returns once it has enough rows.
            if (rv.getAdapter() != null && rv.getAdapter().getItemCount() >= rows) {
                return rv;
            }
            // Fails once the deadline passes.
            assertTrue("the list dialog stayed short", System.currentTimeMillis() < end);
            // Closes the short dialog.
            d.dismiss();
            // Waits 200 ms before the next try.
            long retry = System.currentTimeMillis() + 200;
            idleUntil(() -> System.currentTimeMillis() > retry);
        }
    }

    /** Clicks the row showing exactly the label, else the first row with a text starting with it. */
    private static void clickRowWithText(RecyclerView rv, String label) {
        // First pass matches whole texts, the second pass prefixes.
        for (boolean exact : new boolean[]{true, false}) {
            // Rows in order; the first match is clicked.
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
        // Fails listing every text.
        throw new AssertionError("no row " + label + " in " + allTexts(rv));
    }

    /** Taps a date field and confirms the date picker on its initial day (today). */
    private void pickToday(View field) {
        // Taps the date field.
        field.performClick();
        idleFor(50);
        // The picker is the latest dialog.
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // OK confirms its initial day.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
    }

    /** Rows of the kharchi ledger (0 while it shows "no records"). */
    private static int ledgerRows(View ledger) {
        // The ledger's list.
        RecyclerView rv = ledger.findViewById(R.id.rv_kharchi);
        // 0 without an adapter or while srl_kharchi is hidden.
        return rv.getAdapter() == null || ledger.findViewById(R.id.srl_kharchi).getVisibility() != View.VISIBLE
                ? 0 : rv.getAdapter().getItemCount();
    }

    private static JsonObject last(List<JsonObject> table) {
        // The last row; an empty list throws IndexOutOfBoundsException.
        return table.get(table.size() - 1);
    }

    /**
     * R5: editing a DCR, the creator moves it to another tower and picks its floor and bay; opening the floor
     * again lists the new tower's floors, not those of the tower the DCR was saved at.
     */
    @Test
    public void editDcrMovedToAnotherTowerListsItsFloors() {
        // Tower B's floor under parent 4.
        backend.db.table("locations").add(Db.obj("location_id", "6", "company_id", "1", "project_id", "1", "parent_id", "4",
                "location_name", "Tower B - Ground floor"));
        // Its bay.
        backend.db.table("locations").add(Db.obj("location_id", "7", "company_id", "1", "project_id", "1", "parent_id", "6",
                "location_name", "Tower B - Ground floor - Bay 1"));
        // An Assigned row opened by the admin.
        seedDcr("101", "Assigned", "", "");
        // Edit mode on page 1.
        openFirstDcr(openDcrList());
        idleUntil(() -> find(dashboard, FragmentCreateDCRLocationDetails.class) != null);
        View page1 = find(dashboard, FragmentCreateDCRLocationDetails.class).getView();
        // Lets page 1 bind.
        idleFor(300);
        // A new tower.
        pickFromListDialog(page1.findViewById(R.id.tvLocationOne), "Tower B");
        // The floor field resets.
        idleUntil(() -> "Select Location".equals(text(page1, R.id.tvLocationTwo)));
        pickFromListDialog(page1.findViewById(R.id.tvLocationTwo), "Tower B - Ground floor");
        // The bay row appears.
        idleUntil(() -> page1.findViewById(R.id.llLocationThree).getVisibility() == View.VISIBLE);
        pickFromListDialog(page1.findViewById(R.id.tvLocationThree), "Tower B - Ground floor - Bay 1");

        // Keeps the latest dialog to detect the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        page1.findViewById(R.id.tvLocationTwo).performClick();
        // Waits for a new dialog that is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        List<String> floors = allTexts(ShadowDialog.getLatestDialog().findViewById(R.id.rv_list));
        // Tower B's floor is listed.
        assertTrue(floors.toString(), floors.contains("Tower B - Ground floor"));
        // Tower A's floor is not.
        assertTrue(floors.toString(), !floors.contains("Tower A - Ground floor"));
        // The floor field keeps the picked floor.
        assertEquals("Tower B - Ground floor", text(page1, R.id.tvLocationTwo));
    }

    /** R32: a monthly report whose download failed on the network is fetched again from the retry prompt. */
    @Test
    public void aMonthlyReportRetriedAfterANetworkFailureDownloadsThePdf() {
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // Kept so it can be added again.
        JsonObject present = Db.obj("attendance_id", "900", "company_id", "1", "project_id", "1",
                "worker_id", "1", "attendance_date", first.toString(), "status", "1", "hajiri", "1", "amount", "700",
                "in_time", "09:00:00", "out_time", "18:00:00", "attendance_type", "Normal", "activity_id", "0",
                "reason", "", "comment", "", "marked_by", "1");
        backend.db.table("attendance").add(present);
        logIn();
        drawer(R.id.ll_menu_reports);
        idleUntil(() -> find(dashboard, FragmentReports.class) != null);
        View v = find(dashboard, FragmentReports.class).getView();
        RecyclerView months = v.findViewById(R.id.rv_months);
        int pos = first.getMonthValue() - 1;
        File dir = new File(dashboard.getExternalCacheDir(), "Hajiri");
        // Waits for the month to be highlighted.
        idleUntil(() -> ((TextView) row(months, pos).findViewById(R.id.tv_month_name)).getCurrentTextColor() == 0xffffffff);
        // Keeps the port for the restart.
        int port = backend.port();
        // Stops the backend so the download fails.
        backend.stop();
        // Taps the month.
        row(months, pos).findViewById(R.id.cv_item_main).performClick();
        // Waits for the retry prompt, recognised by tv_yes.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null);
        Dialog retry = ShadowDialog.getLatestDialog();
        // Restarts on the same port so the app reaches it again.
        backend = com.lannolio.backend.Backend.start(port);
        // So the restarted backend holds the month's row.
        backend.db.table("attendance").add(present);
        // Yes retries.
        retry.findViewById(R.id.tv_yes).performClick();
        // The PDF arrives.
        idleUntil(() -> dir.exists() && dir.list((d, n) -> n.startsWith("AttendanceReport") && n.endsWith(".pdf")).length > 0);
    }

    /** R9: an approved DCR with one target opens with its total work done as actual / estimated, as its label says (assign mode). */
    @Test
    public void viewApprovedDcrShowsTotalWorkDoneAgainstTheEstimate() {
        // One approved row of 300.
        seedDcr("101", "Approved", "300", "files/1/a.png");
        FragmentDCRList list = openDcrList();
        RecyclerView groups = list.getView().findViewById(R.id.rvDCR);
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0);
        row(groups, 0).performClick();
        // Opens it read-only.
        row(expandedGroup(groups), 0).performClick();
        idleUntil(() -> find(dashboard, FragmentViewDCRDetails.class) != null);
        View v = find(dashboard, FragmentViewDCRDetails.class).getView();
        // The label.
        assertEquals("Total Work Done(actual/target)", text(v, R.id.tvTotalWorkDoneLabel));
        // 300 of plan 101's 1200.
        assertEquals("300  /  1200 Sq.ft", text(v, R.id.tvTotalWorkDoneValue));
    }

    /** R12: a work item whose DCR was deleted meanwhile shows the server's message; tapping its checklist row then does nothing. */
    @Test
    public void inspectingADeletedWorkItemKeepsTheScreen() {
        // One Responded report.
        seedDcr("101", "Responded", "300", "files/1/a.png");
        Dialog location = openWidList();
        pickFromListDialog(location.findViewById(R.id.tvLocationOne), "Tower A");
        // Lists Tower A.
        location.findViewById(R.id.tvSubmit).performClick();
        RecyclerView rows = find(dashboard, FragmentWIDList.class).getView().findViewById(R.id.rvWID);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Clears the reports after the list has loaded.
        backend.db.table("dcr_reports").clear();
        // Opens the item whose report is gone.
        row(rows, 0).performClick();
        idleUntil(() -> find(dashboard, FragmentWIDDetails.class) != null);
        View details = find(dashboard, FragmentWIDDetails.class).getView();
        // The server's message in the snackbar.
        idleUntil(() -> "Unknown DCR.".equals(snackbarText(dashboard)));
        // The checklist row.
        details.findViewById(R.id.llCheckList).performClick();
        idleFor(100);
        // The details screen stays.
        assertTrue(find(dashboard, FragmentWIDDetails.class) != null);
    }
}
