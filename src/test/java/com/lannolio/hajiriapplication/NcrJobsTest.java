/*
 * Drives the app's non-conformance report (NCR) screens end to end and checks both what they show
 * and what lands in the backend's ncr_reports, ncr_issues and ncr_responses tables. Each test
 * first seeds rows with seedNcr, then logs in, so the rows are there when the list, edit,
 * response, view or chart screens first load them. The shared dashboard field is set by logIn and
 * read by every helper. The helpers build on each other: openNcrList leads to openNcrGroup, which
 * leads to openEditPage1 or openAsAssignee, and nextToIssues follows openEditPage1. Asynchronous
 * work is waited out with idleUntil, idleFor and awaitSaved.
 */
package com.lannolio.hajiriapplication;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lannolio.backend.Db;
import com.lannolio.hajiriapplication.Fragment.FragmentApproveNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentChartNCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateNCRIssues;
import com.lannolio.hajiriapplication.Fragment.FragmentCreateNCRLocationDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentDashboard;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRDashboard;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentVerifyNCRDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentVerifyNCRIssues;
import com.lannolio.hajiriapplication.Fragment.FragmentViewNCRDetails;
import com.lannolio.hajiriapplication.Pojo.PojoNCRList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * NCR jobs not covered by ReportJobsTest (download, edit/delete, respond and submit, view, home chart)
 * and the status moves Issued → Response (and back), through the app's own screens against the backend stand-in.
 */
public class NcrJobsTest extends AppTestBase {

    /**
     * Every seeded NCR has created_by "1" and contractor_id "2", so ADMIN acts as the creator and
     * approver, and SUPERVISOR, whose saved responses carry created_by "2", acts as the assignee.
     */
    static final String ADMIN = "admin@demo-builders.example";
    static final String ADMIN_PASSWORD = "Admin@123";
    static final String SUPERVISOR = "supervisor@demo-builders.example";
    static final String SUPERVISOR_PASSWORD = "Super@123";

    /**
     * Null until a login helper runs; anNcrNotificationOpensItsNcrOnce replaces it with a freshly
     * started activity.
     */
    private ActivityDashboard dashboard;

    // ---------------------------------------------------------------- R15 download

    /** R15: an approved NCR (100%) offers the download icon; tapping it saves the NCR's PDF. Open NCRs show progress instead. */
    @Test
    public void approvedNcrDownloadsItsPdf() {
        // The ids come out sequential, so these two rows are shown as NCR-001 and NCR-002. Both
        // are dated today at location 1, so they land in one date group.
        seedNcr("Approved", "1", 1);
        seedNcr("Response", "1", 1);
        RecyclerView items = openNcrGroup(ADMIN, ADMIN_PASSWORD);
        View approved = rowWithText(items, "NCR-001");
        View open = rowWithText(items, "NCR-002");
        // A Response NCR still reads 100% because seedNcr gives each of its issues a response, yet
        // it gets no download icon.
        assertEquals(View.GONE, open.findViewById(R.id.ivdownloadreport).getVisibility());
        assertEquals("100%", text(open, R.id.tvNCRProgress));
        assertEquals(View.VISIBLE, approved.findViewById(R.id.ivdownloadreport).getVisibility());

        approved.findViewById(R.id.ivdownloadreport).performClick();
        // The report is written asynchronously, so the test polls the directory until a file
        // matching the NCRReport*.pdf pattern appears rather than checking at once.
        File dir = new File(dashboard.getExternalCacheDir(), "Hajiri");
        idleUntil(() -> dir.exists() && dir.list((d, n) -> n.startsWith("NCRReport") && n.endsWith(".pdf")).length > 0);
        File pdf = dir.listFiles((d, n) -> n.startsWith("NCRReport") && n.endsWith(".pdf"))[0];
        // ISO-8859-1 maps each byte to exactly one char, so the %PDF file signature can be
        // compared as text without decoding errors.
        assertTrue(new String(readAll(pdf), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    // ---------------------------------------------------------------- R17 edit / delete

    /** R17: the creator opens an issued NCR (Edit mode), changes its sub-category and adds a second issue. */
    @Test
    public void editNcrChangesSubCategoryAndAddsAnIssue() {
        // One issue, so the issues page should start with a single row.
        seedNcr("Issued", "1", 1);
        View page1 = openEditPage1();
        FragmentCreateNCRLocationDetails details = find(dashboard, FragmentCreateNCRLocationDetails.class);
        // Waits for the seeded sub-category (id 2) to be shown before picking another, or the pick
        // could be overwritten when the screen finishes loading.
        idleUntil(() -> "Honeycombing".equals(text(page1, R.id.tvSubCategory)));
        // Reads the private list by reflection; it fills asynchronously and must hold more than
        // one entry for a different sub-category to be pickable.
        idleUntil(() -> ((List<?>) field(details, "subCategories")).size() > 1);
        pickFromListDialog(page1.findViewById(R.id.tvSubCategory), "Cover not maintained");
        View page2 = nextToIssues(page1);
        RecyclerView issues = page2.findViewById(R.id.rvIssue);
        // Edit mode loads the existing issue, and the submit button uses the update label rather
        // than the create one.
        assertEquals(1, issues.getAdapter().getItemCount());
        assertEquals(dashboard.getString(R.string.text_update_ncr), text(page2, R.id.tvSubmit));

        // openIssueDialog has already attached a gallery photo, so only the description is typed
        // here.
        Dialog issue = openIssueDialog(page2);
        ((TextView) issue.findViewById(R.id.edtIssueDescription)).setText("Cover blocks missing at beam B2");
        issue.findViewById(R.id.tvAddIssue).performClick();
        // Gives the adapter time to append the new row before counting.
        idleFor(50);
        assertEquals(2, issues.getAdapter().getItemCount());
        page2.findViewById(R.id.tvSubmit).performClick();

        // The new issue is appended, so after the save it is get(1) while the seeded issue stays
        // at get(0).
        awaitSaved(dashboard, () -> backend.db.table("ncr_issues").size() == 2);
        JsonObject ncr = backend.db.table("ncr_reports").get(0);
        // The picked label is stored as sub_category_id "3", and editing leaves the status at
        // Issued.
        assertEquals("3", Db.s(ncr, "sub_category_id"));
        assertEquals("Issued", Db.s(ncr, "status"));
        JsonObject added = backend.db.table("ncr_issues").get(1);
        assertEquals("Cover blocks missing at beam B2", Db.s(added, "description"));
        // The uploaded photo is stored as a path under files/, like the seeded image paths.
        assertTrue(Db.s(added, "image").startsWith("files/"));
        // After submitting, the NCR details host closes.
        idleUntil(() -> find(dashboard, FragmentNCRDetails.class) == null);
    }

    /** R17 check: the sub-category "Other" needs a category name; with one, the NCR keeps that name and no sub-category. */
    @Test
    public void editNcrToOtherNeedsACategoryName() {
        // Choosing Other must reveal the category-name block, and Next is refused until that name
        // is typed.
        seedNcr("Issued", "1", 1);
        View page1 = openEditPage1();
        FragmentCreateNCRLocationDetails details = find(dashboard, FragmentCreateNCRLocationDetails.class);
        idleUntil(() -> ((List<?>) field(details, "subCategories")).size() > 1);
        pickFromListDialog(page1.findViewById(R.id.tvSubCategory), "Other");
        assertEquals(View.VISIBLE, page1.findViewById(R.id.llCategory).getVisibility());
        page1.findViewById(R.id.tvNext).performClick();
        assertSnackbar(dashboard, "Enter " + dashboard.getString(R.string.text_categoryname));
        // The refusal keeps the host pager on page 0, the location page.
        assertEquals(0, find(dashboard, FragmentNCRDetails.class).vpMarkAttendance.getCurrentItem());

        ((TextView) page1.findViewById(R.id.tvCategoryName)).setText("Shuttering gap");
        // With a category name typed, Next now moves to the issues page.
        View page2 = nextToIssues(page1);
        page2.findViewById(R.id.tvSubmit).performClick();
        // The object is fetched before the wait, so awaitSaved passes only if the save updates
        // this same stored object in place.
        JsonObject ncr = backend.db.table("ncr_reports").get(0);
        awaitSaved(dashboard, () -> "Shuttering gap".equals(Db.s(ncr, "category_name")));
        // Choosing Other clears the sub-category id to an empty string.
        assertEquals("", Db.s(ncr, "sub_category_id"));
    }

    /** R17: an existing issue is deleted after confirmation; the last issue of an NCR can't be deleted. */
    @Test
    public void deleteIssueNeedsConfirmationAndKeepsTheLastOne() {
        // The two issues are described "Honeycombing 1" and "Honeycombing 1b": for k = 1 the
        // suffix is the char 'a' + 1, which is 'b'.
        seedNcr("Issued", "1", 2);
        View page2 = nextToIssues(openEditPage1());
        RecyclerView issues = page2.findViewById(R.id.rvIssue);
        assertEquals(2, issues.getAdapter().getItemCount());

        // Deleting the first issue should leave the "1b" issue as the only stored row.
        row(issues, 0).findViewById(R.id.aciClose).performClick();
        idleFor(50);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(dashboard.getString(R.string.text_delete_confirmation_delete), ((TextView) confirm.findViewById(R.id.tv_alert)).getText().toString());
        confirm.findViewById(R.id.tv_yes).performClick();
        awaitSaved(dashboard, () -> backend.db.table("ncr_issues").size() == 1);
        assertEquals("Honeycombing 1b", Db.s(backend.db.table("ncr_issues").get(0), "description"));
        // The list only refreshes after the backend delete, so the test waits for the adapter
        // count rather than reading it at once.
        idleUntil(() -> issues.getAdapter().getItemCount() == 1);

        // With one issue left, the same tap shows a warning snackbar and opens no confirmation.
        row(issues, 0).findViewById(R.id.aciClose).performClick();
        assertSnackbar(dashboard, dashboard.getString(R.string.text_delete_ncr_issue_warning));
        // Leaves time for any request to go out, then checks that neither the table nor the list
        // changed.
        idleFor(200);
        assertEquals(1, backend.db.table("ncr_issues").size());
        assertEquals(1, issues.getAdapter().getItemCount());
    }

    /** R17: "Delete NCR" (creator, not approved) removes the NCR with its issues; the list no longer shows it. */
    @Test
    public void deleteNcrRemovesItAndItsIssues() {
        seedNcr("Issued", "1", 2);
        View page2 = nextToIssues(openEditPage1());
        // In edit mode for a creator, the Save & exit view is relabelled Delete NCR.
        TextView delete = page2.findViewById(R.id.tvSaveExit);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(dashboard.getString(R.string.text_delete_ncr), delete.getText().toString());
        delete.performClick();
        idleFor(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();

        // Deleting the NCR must also remove its two issue rows.
        awaitSaved(dashboard, () -> backend.db.table("ncr_reports").isEmpty());
        assertTrue(backend.db.table("ncr_issues").isEmpty());
        FragmentNCRList list = find(dashboard, FragmentNCRList.class);
        idleUntil(() -> find(dashboard, FragmentNCRDetails.class) == null);
        RecyclerView groups = list.getView().findViewById(R.id.rvNCR);
        // The list may show its empty state in any of three ways: no adapter, zero groups, or a
        // hidden RecyclerView. Any one of them is accepted.
        idleUntil(() -> groups.getAdapter() == null || groups.getAdapter().getItemCount() == 0
                || groups.getVisibility() != View.VISIBLE);
    }

    /** Status rule: the creator edits an NCR while it is Issued and gets the approval screen only once it is in Response. */
    @Test
    public void creatorCanApproveOnlyAfterTheAssigneeSubmitted() {
        // Two NCRs by the same creator that differ only in status, to show which screen each one
        // opens.
        seedNcr("Issued", "1", 1);
        seedNcr("Response", "1", 1);
        RecyclerView items = openNcrGroup(ADMIN, ADMIN_PASSWORD);
        // An Issued NCR opens the edit screen (location page) and not the approval screen.
        rowWithText(items, "NCR-001").performClick();
        idleUntil(() -> find(dashboard, FragmentCreateNCRLocationDetails.class) != null);
        assertEquals(null, find(dashboard, FragmentApproveNCRDetails.class));

        dashboard.onBackPressed();
        idleUntil(() -> find(dashboard, FragmentNCRDetails.class) == null);
        RecyclerView groups = find(dashboard, FragmentNCRList.class).getView().findViewById(R.id.rvNCR);
        // After Back the list reloads, and both NCRs are dated today, so there is still a single
        // date group.
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        // The reloaded group starts collapsed again, so it is expanded before looking for NCR-002.
        expand(groups);
        rowWithText(expandedGroup(groups), "NCR-002").performClick();
        // The Response NCR opens the approval screen instead of the edit screen.
        idleUntil(() -> find(dashboard, FragmentApproveNCRDetails.class) != null);
        assertEquals(null, find(dashboard, FragmentCreateNCRLocationDetails.class));
    }

    /** R19: approving an NCR stored without a compliance date sends it and shows the server's refusal. */
    @Test
    public void approvingAnNcrWithoutComplianceDateShowsTheRefusal() {
        seedNcr("Response", "1", 1);
        // Blanks the stored compliance date before the screen loads it, so the approve request
        // goes out without one.
        backend.db.table("ncr_reports").get(0).addProperty("compliance_date", "");
        row(openNcrGroup(ADMIN, ADMIN_PASSWORD), 0).performClick();
        idleUntil(() -> find(dashboard, FragmentApproveNCRDetails.class) != null);
        // Lets the approval screen finish binding before Approve is tapped.
        idleFor(100);
        find(dashboard, FragmentApproveNCRDetails.class).getView().findViewById(R.id.tvApprove).performClick();
        assertSnackbar(dashboard, "Please select a compliance date from today on.");
        // The refusal leaves the status at Response.
        assertEquals("Response", Db.s(backend.db.table("ncr_reports").get(0), "status"));
    }

    // ---------------------------------------------------------------- R18 respond, submit (Issued → Response)

    /** R18: the assignee saves a corrective action with photo and submits; the NCR moves Issued → Response. */
    @Test
    public void assigneeRespondsAndSubmitsForApproval() {
        seedNcr("Issued", "1", 1);
        // Opened as SUPERVISOR, the Issued NCR shows the response screen.
        View verify = openAsAssignee();
        RecyclerView issues = verify.findViewById(R.id.rvIssue);
        writeResponse(issues, "Patched with grout and cured");
        attachPhotoFromGallery(dashboard, row(issues, 0).findViewById(R.id.aciAddEditIssueImage));
        // Saves a single response with both a description and a photo, which is what Save
        // requires.
        row(issues, 0).findViewById(R.id.tvEditSaveResponse).performClick();

        awaitSaved(dashboard, () -> backend.db.table("ncr_responses").size() == 1);
        JsonObject response = backend.db.table("ncr_responses").get(0);
        assertEquals("Patched with grout and cured", Db.s(response, "description"));
        assertTrue(Db.s(response, "image").startsWith("files/"));
        // created_by "2" is the logged-in SUPERVISOR's user id.
        assertEquals("2", Db.s(response, "created_by"));
        // Once saved, the row's button switches from Save to Update.
        idleUntil(() -> dashboard.getString(R.string.text_update).equals(text(row(issues, 0), R.id.tvEditSaveResponse)));

        // On this screen tvApprove submits the responses, which moves the status to Response.
        verify.findViewById(R.id.tvApprove).performClick();
        idleUntil(() -> "Response".equals(Db.s(backend.db.table("ncr_reports").get(0), "status")));
        idleUntil(() -> find(dashboard, FragmentNCRDetails.class) == null);
        RecyclerView groups = find(dashboard, FragmentNCRList.class).getView().findViewById(R.id.rvNCR);
        // Waits until the reloaded list shows the one date group with its count text, so the later
        // expand hits the new rows.
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1
                && "0 / 1 NCRs".equals(text(row(groups, 0), R.id.tvNCRCount)));
        expand(groups);
        idleUntil(() -> texts(expandedGroup(groups)).contains("Response"));
        // Every issue now has a response, so the row shows 100%.
        assertTrue(texts(expandedGroup(groups)).contains("100%"));
    }

    /** R18 checks: submit needs every issue answered; Save needs a description and a photo. Nothing is stored. */
    @Test
    public void respondingChecksResponsesAndPhoto() {
        seedNcr("Issued", "1", 1);
        View verify = openAsAssignee();
        // Submit is refused while any issue has no saved response.
        verify.findViewById(R.id.tvApprove).performClick();
        assertSnackbar(dashboard, dashboard.getString(R.string.text_save_all_response_warning));

        RecyclerView issues = verify.findViewById(R.id.rvIssue);
        writeResponse(issues, "Patched with grout");
        // A description without a photo is refused by Save.
        row(issues, 0).findViewById(R.id.tvEditSaveResponse).performClick();
        assertSnackbar(dashboard, dashboard.getString(R.string.text_response_details_warning));
        // Leaves time for any stray request before checking that nothing was stored and the status
        // is unchanged.
        idleFor(300);
        assertTrue(backend.db.table("ncr_responses").isEmpty());
        assertEquals("Issued", Db.s(backend.db.table("ncr_reports").get(0), "status"));
    }

    /** R18: a saved response is updated in place (Update) without a new photo; the stored photo stays. */
    @Test
    public void assigneeUpdatesASavedResponseKeepingItsPhoto() {
        seedNcr("Issued", "1", 1);
        // A response already stored for issue 1 with its own image, so the row opens in Update
        // mode.
        backend.db.table("ncr_responses").add(Db.obj("response_id", "1", "issue_id", "1", "report_id", "1",
                "description", "Patched", "image", "files/1/r.png", "datetime", LocalDate.now() + " 11:00:00", "created_by", "2"));
        View verify = openAsAssignee();
        RecyclerView issues = verify.findViewById(R.id.rvIssue);
        assertEquals(dashboard.getString(R.string.text_update), text(row(issues, 0), R.id.tvEditSaveResponse));
        writeResponse(issues, "Patched with grout and cured 7 days");
        row(issues, 0).findViewById(R.id.tvEditSaveResponse).performClick();

        JsonObject response = backend.db.table("ncr_responses").get(0);
        // Waits on the same stored object, so it passes only if the update changes that row in
        // place.
        awaitSaved(dashboard, () -> "Patched with grout and cured 7 days".equals(Db.s(response, "description")));
        // An update adds no second row, and with no new photo picked the stored image path is
        // kept.
        assertEquals(1, backend.db.table("ncr_responses").size());
        assertEquals("files/1/r.png", Db.s(response, "image"));
        assertEquals("Issued", Db.s(backend.db.table("ncr_reports").get(0), "status"));
    }

    /** R18: "Add Response" opens one issue's response block at a time; opening another or tapping again closes it. */
    @Test
    public void assigneeOpensOneResponseBlockAtATime() {
        // Two issues, to check that opening one response block closes the other.
        seedNcr("Issued", "1", 2);
        RecyclerView issues = openAsAssignee().findViewById(R.id.rvIssue);
        row(issues, 0).findViewById(R.id.tvAddViewResponse).performClick();
        idleFor(50);
        row(issues, 1).findViewById(R.id.tvAddViewResponse).performClick();
        idleFor(50);
        // Opening row 1's block hid row 0's, and tapping row 1 again hides its own.
        assertEquals(View.GONE, row(issues, 0).findViewById(R.id.llAddEditIssue).getVisibility());
        assertEquals(View.VISIBLE, row(issues, 1).findViewById(R.id.llAddEditIssue).getVisibility());
        row(issues, 1).findViewById(R.id.tvAddViewResponse).performClick();
        idleFor(50);
        assertEquals(View.GONE, row(issues, 1).findViewById(R.id.llAddEditIssue).getVisibility());
    }

    /** R18: deleting a saved response (after confirmation) removes it and sends a submitted NCR back to Issued. */
    @Test
    public void deletingAResponseSendsTheNcrBackToIssued() {
        // A Response seed already has a saved response per issue, which is why the delete control
        // is visible.
        seedNcr("Response", "1", 1);
        View verify = openAsAssignee();
        RecyclerView issues = verify.findViewById(R.id.rvIssue);
        View first = row(issues, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvDeleteResponse).getVisibility());
        first.findViewById(R.id.tvDeleteResponse).performClick();
        idleFor(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();

        awaitSaved(dashboard, () -> backend.db.table("ncr_responses").isEmpty());
        // Removing a response returns a submitted NCR to Issued.
        assertEquals("Issued", Db.s(backend.db.table("ncr_reports").get(0), "status"));
        // With no response stored, the button reads Save again.
        idleUntil(() -> dashboard.getString(R.string.text_save).equals(text(row(issues, 0), R.id.tvEditSaveResponse)));
        verify.findViewById(R.id.tvApprove).performClick();
        // Submit is refused again because an issue is now unanswered.
        assertSnackbar(dashboard, dashboard.getString(R.string.text_save_all_response_warning));
    }

    /** R18: "Save & exit" on the issue responses page (opened as the dashboard opens its screens) leaves it for the list. */
    @Test
    public void saveAndExitLeavesTheIssueResponsesPage() {
        seedNcr("Issued", "1", 1);
        FragmentNCRList list = openNcrList(SUPERVISOR, SUPERVISOR_PASSWORD);
        Bundle args = new Bundle();
        // Reads the list's loaded data by reflection and passes the first NCR of the first date
        // group under the "ncrListItem" key, the argument the page reads.
        args.putSerializable("ncrListItem", ((PojoNCRList) field(list, "pojoNCRList")).getNCRs().get(0).getNcrDetails().get(0));
        FragmentVerifyNCRIssues page = new FragmentVerifyNCRIssues();
        page.setArguments(args);
        // The page is pushed through the dashboard's own addFragment, as the app pushes its
        // screens.
        dashboard.addFragment(page, true, true);
        idleUntil(() -> find(dashboard, FragmentVerifyNCRIssues.class) != null);
        page.getView().findViewById(R.id.tvSaveExit).performClick();
        idleUntil(() -> find(dashboard, FragmentVerifyNCRIssues.class) == null);
        // Leaving the page lands back on the NCR list.
        assertNotNull(find(dashboard, FragmentNCRList.class));
    }

    // ---------------------------------------------------------------- R20 view

    /** R20: a user without rights on an NCR (the assignee after approval) gets the read-only view; Close goes back. */
    @Test
    public void approvedNcrOpensReadOnlyForTheAssignee() {
        seedNcr("Approved", "1", 1);
        // A worker cost is set before the screen opens, so the costs block must be visible.
        backend.db.table("ncr_reports").get(0).addProperty("worker_cost", "1500");
        RecyclerView items = openNcrGroup(SUPERVISOR, SUPERVISOR_PASSWORD);
        // The approved NCR, opened by its assignee, gets the read-only view instead of an editable
        // screen.
        row(items, 0).performClick();
        idleUntil(() -> find(dashboard, FragmentViewNCRDetails.class) != null);
        View view = find(dashboard, FragmentViewNCRDetails.class).getView();
        idleFor(100);
        assertEquals("Site inspection", text(view, R.id.tvSourceName));
        assertEquals("Quality", text(view, R.id.tvTypeName));
        assertEquals("Honeycombing", text(view, R.id.tvSubCateName));
        // The seeded approval comment "Fixed" is shown but cannot take focus, so it cannot be
        // edited.
        assertEquals("Fixed", text(view, R.id.edtReview));
        assertFalse(view.findViewById(R.id.edtReview).isFocusable());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_costs).getVisibility());
        // Neither Approve nor Delete is offered in the read-only view.
        assertEquals(View.GONE, view.findViewById(R.id.tvApprove).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tvDelete).getVisibility());
        List<String> shown = allTexts(view.findViewById(R.id.rvIssue));
        // The issue rows show both the seeded issue text and its response text.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Honeycombing 1", "Patched with grout")));

        view.findViewById(R.id.tvClose).performClick();
        // Close removes the details host and returns to the list.
        idleUntil(() -> find(dashboard, FragmentNCRDetails.class) == null && find(dashboard, FragmentNCRList.class) != null);
    }

    // ---------------------------------------------------------------- R21 home chart

    /** R21: the home NCR tab stacks Ongoing/Closed per top-level location; tapping a segment lists those NCRs. */
    @Test
    public void ncrChartCountsPerLocationAndDrillsDown() {
        // Location 2 counts under its top-level location, Tower A, alongside location 1.
        seedNcr("Issued", "2", 1);      // Tower A - Ground floor → Tower A
        seedNcr("Response", "1", 1);    // Tower A
        seedNcr("Approved", "4", 1);    // Tower B
        BarChart chart = openNcrChart();
        // Two x positions, one per top-level location, are expected.
        idleUntil(() -> chart.getData() != null && chart.getData().getEntryCount() == 2);
        assertEquals("Tower A", chart.getXAxis().getValueFormatter().getFormattedValue(0f, chart.getXAxis()));
        assertEquals("Tower B", chart.getXAxis().getValueFormatter().getFormattedValue(1f, chart.getXAxis()));
        com.github.mikephil.charting.data.BarEntry towerA = chart.getData().getDataSetByIndex(0).getEntryForIndex(0);
        com.github.mikephil.charting.data.BarEntry towerB = chart.getData().getDataSetByIndex(0).getEntryForIndex(1);
        // Each bar stacks [ongoing, closed]. Tower A has an Issued and a Response NCR, so [2, 0];
        // Tower B has one Approved NCR, so [0, 1].
        assertEquals(Arrays.asList(2f, 0f), Arrays.asList(towerA.getYVals()[0], towerA.getYVals()[1]));
        assertEquals(Arrays.asList(0f, 1f), Arrays.asList(towerB.getYVals()[0], towerB.getYVals()[1]));

        // a tap on Tower A's "Ongoing" segment: the chart (a stand-in that draws nothing) hands its
        // selection listener the tapped entry and segment, as the chart library does on a tap
        ((com.github.mikephil.charting.listener.OnChartValueSelectedListener) field(chart, com.github.mikephil.charting.charts.Chart.class,
                "selectionListener")).onValueSelected(towerA, new Highlight(0f, towerA.getYVals()[0], 0, 0));
        // The selection listener is called directly with Tower A's entry and its first stack
        // segment; the drill-down list should then open.
        idleUntil(() -> find(dashboard, FragmentChartNCRList.class) != null);
        RecyclerView groups = find(dashboard, FragmentChartNCRList.class).getView().findViewById(R.id.rvNCR);
        // All matched NCRs are dated today, so the drill-down shows one date group.
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        expand(groups);
        List<String> shown = texts(expandedGroup(groups));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("NCR-001", "NCR-002")));
        // NCR-003 is closed and at Tower B, so it must not appear in the ongoing list for Tower A.
        assertFalse(shown.toString(), shown.contains("NCR-003"));
    }

    /** R21: picking an NCR category on the home tab redraws the chart with that category's NCRs only. */
    @Test
    public void ncrChartFollowsThePickedCategory() {
        seedNcr("Issued", "1", 1);
        seedNcr("Issued", "1", 1);
        // The second row becomes a Safety NCR with sub_category_id "5", so the two rows fall under
        // different categories.
        JsonObject safety = backend.db.table("ncr_reports").get(1);
        safety.addProperty("type", "Safety");
        safety.addProperty("sub_category_id", "5");
        BarChart chart = openNcrChart();
        // Before any category is picked, both NCRs count as ongoing at the one location, so the
        // bar starts at 2.
        idleUntil(() -> chart.getData() != null && chart.getData().getEntryCount() == 1
                && chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getYVals()[0] == 2f);

        View tab = find(dashboard, FragmentNCRDashboard.class).getView();
        tab.findViewById(R.id.tv_category_drop_down).performClick();
        idleFor(50);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView categories = picker.findViewById(R.id.rv_list);
        // The search icon has to be tapped before the search field takes input; typing "Saf"
        // narrows the list to one row.
        picker.findViewById(R.id.aci_search).performClick();
        ((TextView) picker.findViewById(R.id.edt_search)).setText("Saf");
        idleUntil(() -> categories.getAdapter().getItemCount() == 1);
        // Safety is not yet selected, so picking it is a real change.
        assertFalse(((android.widget.RadioButton) rowWithText(categories, "Safety").findViewById(R.id.radio_button)).isChecked());
        rowWithText(categories, "Safety").findViewById(R.id.tv_name).performClick();
        idleFor(50);
        assertEquals("Safety", text(tab, R.id.tv_category_drop_down));
        // After the pick only the Safety NCR counts, so the ongoing segment drops to 1 at the same
        // location.
        idleUntil(() -> chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getYVals()[0] == 1f);
        assertEquals("Tower A", chart.getXAxis().getValueFormatter().getFormattedValue(0f, chart.getXAxis()));
    }

    // ---------------------------------------------------------------- helpers

    private void logIn(String email, String password) {
        // Stores the logged-in activity for every later helper.
        dashboard = logInToDashboard(email, password);
    }

    /** The admin's home screen, NCR tab selected; returns its chart. */
    private BarChart openNcrChart() {
        // The NCR tab is found by its label, not by position, and the assert fails the test if no
        // tab has that label.
        logIn(ADMIN, ADMIN_PASSWORD);
        FragmentDashboard home = (FragmentDashboard) dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        TabLayout tabs = home.getView().findViewById(R.id.tl_dashboard);
        TabLayout.Tab ncrTab = null;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (dashboard.getString(R.string.text_ncr).equals(String.valueOf(tabs.getTabAt(i).getText()))) ncrTab = tabs.getTabAt(i);
        }
        assertNotNull(ncrTab);
        ncrTab.select();
        idleUntil(() -> find(dashboard, FragmentNCRDashboard.class) != null);
        // Returns the NCR tab's chart for the test to poll, since its data arrives asynchronously.
        return find(dashboard, FragmentNCRDashboard.class).getView().findViewById(R.id.bchart_dashboard);
    }

    /**
     * Opens the list through the NCR item in the navigation drawer header, not by creating the
     * fragment directly.
     */
    private FragmentNCRList openNcrList(String email, String password) {
        logIn(email, password);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.ll_menu_ncr).performClick();
        idleUntil(() -> find(dashboard, FragmentNCRList.class) != null);
        FragmentNCRList list = find(dashboard, FragmentNCRList.class);
        // Waits until the list's loaded data field is set, so callers can read rows or that field
        // by reflection.
        idleUntil(() -> field(list, "pojoNCRList") != null);
        return list;
    }

    /** Opens the NCR list and expands today's group; returns its rows. */
    private RecyclerView openNcrGroup(String email, String password) {
        RecyclerView groups = openNcrList(email, password).getView().findViewById(R.id.rvNCR);
        // Every seeded NCR is dated today, so exactly one date group is expected.
        idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        expand(groups);
        return expandedGroup(groups);
    }

    /** The admin (creator) opens the first NCR of today in Edit mode; returns page 1 once it is filled. */
    private View openEditPage1() {
        // Row 0 is the first NCR seeded today; callers seed an Issued NCR, which opens in edit
        // mode for the creator.
        RecyclerView items = openNcrGroup(ADMIN, ADMIN_PASSWORD);
        row(items, 0).performClick();
        idleUntil(() -> find(dashboard, FragmentCreateNCRLocationDetails.class) != null);
        View page1 = find(dashboard, FragmentCreateNCRLocationDetails.class).getView();
        // Waits until both the source and the first location are filled in, so that later picks
        // are not overwritten by loading.
        idleUntil(() -> text(page1, R.id.tvSourceName).equals("Site inspection") && !text(page1, R.id.tvLocationOne).isEmpty());
        // Also waits for any dialog opened while loading to close, so later
        // ShadowDialog.getLatestDialog calls find the picker instead.
        idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return page1;
    }

    /**
     * Next moves the host pager to item 1; the extra idle lets the issues page bind before it is
     * returned.
     */
    private View nextToIssues(View page1) {
        page1.findViewById(R.id.tvNext).performClick();
        FragmentNCRDetails host = find(dashboard, FragmentNCRDetails.class);
        idleUntil(() -> host.vpMarkAttendance.getCurrentItem() == 1);
        idleFor(100);
        return find(dashboard, FragmentCreateNCRIssues.class).getView();
    }

    /** The assignee (supervisor) opens the first NCR of today: Response mode. */
    private View openAsAssignee() {
        // Row 0 opened by SUPERVISOR gives the response screen for Issued and Response NCRs.
        RecyclerView items = openNcrGroup(SUPERVISOR, SUPERVISOR_PASSWORD);
        row(items, 0).performClick();
        idleUntil(() -> find(dashboard, FragmentVerifyNCRDetails.class) != null);
        idleFor(100);
        return find(dashboard, FragmentVerifyNCRDetails.class).getView();
    }

    /** Opens the response block of the first issue and types the corrective action. */
    private void writeResponse(RecyclerView issues, String action) {
        // The response block must be opened first; the description field lives inside it.
        row(issues, 0).findViewById(R.id.tvAddViewResponse).performClick();
        idleFor(50);
        ((TextView) row(issues, 0).findViewById(R.id.tvAddEditIssueDescription)).setText(action);
    }

    /**
     * The floating add button opens the add-issue dialog, and a photo is attached before
     * returning, since an issue is stored with an image.
     */
    private Dialog openIssueDialog(View page2) {
        page2.findViewById(R.id.fabAdd).performClick();
        idleFor(50);
        Dialog issue = ShadowDialog.getLatestDialog();
        attachPhotoFromGallery(dashboard, issue.findViewById(R.id.aciAddEditIssueImage));
        return issue;
    }

    /**
     * An NCR of project 1 raised by the admin today, assigned to Ravi (user 2), at the given location,
     * with the given number of issues (descriptions "Honeycombing <id>", "… <id>b", …); from status
     * Response on each issue has a response.
     */
    private void seedNcr(String status, String locationId, int issues) {
        // Ids are the table size plus one, so they run 1, 2, 3… while nothing is removed. Issue
        // ids keep counting across NCRs: seedNcr(…, 2) followed by seedNcr(…, 1) gives issues 1,
        // 2, then 3.
        String id = String.valueOf(backend.db.table("ncr_reports").size() + 1);
        String now = LocalDate.now() + " 10:00:00";
        // Only Approved rows get a comment, approved_by and approved_at, which the read-only view
        // and chart tests rely on.
        boolean approved = status.equals("Approved");
        // The compliance date is a week ahead, and submitted_at is blank only for Issued, matching
        // the status.
        backend.db.table("ncr_reports").add(Db.obj("report_id", id, "company_id", "1", "project_id", "1", "source", "Site inspection",
                "type", "Quality", "sub_category_id", "2", "category_name", "", "contractor_id", "2",
                "compliance_date", LocalDate.now().plusDays(7).toString(), "location_id", locationId, "status", status,
                "comment", approved ? "Fixed" : "", "worker_cost", "", "material_cost", "", "created_by", "1", "created_at", now,
                "submitted_at", status.equals("Issued") ? "" : now, "approved_by", approved ? "1" : "", "approved_at", approved ? now : "",
                "updated_by", "1", "updated_at", now));
        for (int k = 0; k < issues; k++) {
            String issueId = String.valueOf(backend.db.table("ncr_issues").size() + 1);
            backend.db.table("ncr_issues").add(Db.obj("issue_id", issueId, "report_id", id,
                    "description", "Honeycombing " + id + (k == 0 ? "" : String.valueOf((char) ('a' + k))), "image", "files/1/i.png"));
            // For any status other than Issued, each issue gets a response whose response_id
            // equals its issue_id.
            if (!status.equals("Issued")) {
                backend.db.table("ncr_responses").add(Db.obj("response_id", issueId, "issue_id", issueId, "report_id", id,
                        "description", "Patched with grout", "image", "files/1/r.png", "datetime", now, "created_by", "2"));
            }
        }
    }

    /**
     * Wraps the checked IOException so a read failure fails the test directly.
     */
    private static byte[] readAll(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the first date group unless it is open already. */
    private static void expand(RecyclerView groups) {
        // Tapping the header toggles the group, so it is tapped only when the nested list is not
        // visible; a second tap would close it.
        if (row(groups, 0).findViewById(R.id.rvNCR).getVisibility() != View.VISIBLE) {
            row(groups, 0).performClick();
        }
    }

    /**
     * Waits briefly so the expanded group binds its nested RecyclerView before it is returned.
     */
    private static RecyclerView expandedGroup(RecyclerView groups) {
        idleFor(50);
        return row(groups, 0).findViewById(R.id.rvNCR);
    }

    /** Taps the field that opens the shared searchable list dialog and picks the row showing the label. */
    private void pickFromListDialog(View field, String label) {
        // Any field that opens the shared list dialog works here; the rows may load
        // asynchronously, so the helper waits for at least one before picking by label.
        field.performClick();
        idleFor(50);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no list dialog", d);
        RecyclerView rv = d.findViewById(R.id.rv_list);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rowWithText(rv, label).performClick();
        idleFor(50);
    }

    /**
     * getDeclaredField does not search superclasses, so the class that declares the field is
     * passed in; for example, Chart is passed to reach a BarChart's listener.
     */
    private static Object field(Object o, Class<?> cls, String name) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- notification, home chart filter

    /** An NCR notification opens the NCR list and the NCR it names once; one Back returns to the list. */
    @Test
    public void anNcrNotificationOpensItsNcrOnce() {
        // The notification payload names NCR 1 in project 1, which the seed just created.
        seedNcr("Issued", "1", 1);
        logIn(ADMIN, ADMIN_PASSWORD);
        Intent open = new Intent();
        open.putExtra("response", "{\"type\":\"Non-Conformance issue\",\"id\":\"1\",\"project_id\":\"1\"}");
        // Restarting the dashboard with the notification extra should open the list, then that
        // NCR.
        dashboard = start(ActivityDashboard.class, open);
        idleUntil(() -> find(dashboard, FragmentCreateNCRLocationDetails.class) != null);
        // The extra wait gives a second opening time to happen before the fragments are counted.
        idleFor(300);
        // Exactly one details host shows that the NCR was opened once.
        assertEquals(1, findAll(dashboard.getSupportFragmentManager().getFragments(), FragmentNCRDetails.class).size());

        // One Back leaves the NCR and lands on the list.
        dashboard.onBackPressed();
        idleUntil(() -> find(dashboard, FragmentNCRDetails.class) == null);
        assertNotNull(find(dashboard, FragmentNCRList.class));
    }

    /** R21: "Issued to" alone in the home filter panel keeps the NCRs issued to that user, whoever raised them. */
    @Test
    public void ncrChartFiltersByIssuedToAlone() {
        seedNcr("Issued", "1", 1);      // raised by the admin, issued to Ravi
        BarChart chart = openNcrChart();
        idleUntil(() -> chart.getData() != null && chart.getData().getEntryCount() == 1);
        // The filter controls live on the activity; the filter icon opens the panel, and tvIssueTo
        // opens the user picker.
        dashboard.aciDashboardFilter.performClick();
        dashboard.tvIssueTo.performClick();
        idleFor(50);
        RecyclerView users = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        idleUntil(() -> users.getAdapter() != null && users.getAdapter().getItemCount() > 0);
        rowWithText(users, "Ravi Kale").performClick();
        // The wait after Apply covers the chart reload.
        dashboard.tvApply.performClick();
        idleFor(500);
        View tab = find(dashboard, FragmentNCRDashboard.class).getView();
        // The no-records view stays hidden, and the bar keeps the one ongoing NCR.
        assertEquals(View.GONE, tab.findViewById(R.id.rl_no_records).getVisibility());
        assertNotNull(chart.getData());
        assertEquals(1f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getYVals()[0], 0f);
    }

    /** R21: Reset in the home filter panel brings the NCR chart back to the last three months. */
    @Test
    public void ncrChartResetGoesBackToTheLastThreeMonths() {
        // Nothing is seeded; only the date-range label is checked.
        openNcrChart();
        View tab = find(dashboard, FragmentNCRDashboard.class).getView();
        // The label is read before filtering and must come back unchanged after Reset.
        String lastThreeMonths = text(tab, R.id.tv_select_date_range);
        dashboard.aciDashboardFilter.performClick();
        dashboard.tvReset.performClick();
        idleFor(100);
        assertEquals(lastThreeMonths, text(tab, R.id.tv_select_date_range));
    }

}
