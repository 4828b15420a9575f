/*
 * Drives the app's material screens under Robolectric and checks both what the screens show and
 * what the local backend's db tables hold afterwards. Each test logs in, which stores the started
 * dashboard activity in the shared dashboard field. It then walks there through helper chains such
 * as openEntries → openMaterials → openMaterialsFromDrawer → screen, and works the views with
 * click, tap and choose. Results are read back either from db rows through find, row and newest,
 * or from the inventory log through inventoryRow, which starts the dashboard again so the log is
 * loaded fresh. Nearly every step ends in an idleUntil wait, because list and picker data arrive
 * from the backend only after the call that asks for them returns.
 */
package com.lannolio.hajiriapplication;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.lannolio.hajiriapplication.Fragment.FragmentAddMaterialIndent;
import com.lannolio.hajiriapplication.Fragment.FragmentAddMaterialIssue;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialApprovedEntryNew;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialApprovedIssueNew;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialPendingEntry;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialPendingIndent;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialPendingIssue;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialVerifyEntryNewNoti;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialVerifyIssueNewNoti;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialEntry;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialEntryAddGDNew;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialEntryAddMDNew;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialEntryAddNew;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialIndent;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialIssue;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialIssueAddNew;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialVerifyEntryNew;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterialVerifyIssueNew;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterials;
import com.lannolio.hajiriapplication.Fragment.FragmentPayment;
import com.lannolio.hajiriapplication.Fragment.FragmentViewIndentDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentViewPODetails;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Materials: entries, issues, indents and the inventory log, through the app's screens against the backend stand-in. */
public class MaterialJobsTest extends AppTestBase {

    /**
     * Log-in pairs for the two seeded accounts: the admin used by logIn() with no arguments, and
     * the supervisor whose member row (member_id 2) some tests give the indent right or make the
     * upline of another member.
     */
    static final String ADMIN = "admin@demo-builders.example";
    static final String ADMIN_PASSWORD = "Admin@123";
    static final String SUPERVISOR = "supervisor@demo-builders.example";
    static final String SUPERVISOR_PASSWORD = "Super@123";

    /**
     * The activity the current test is driving; each logIn and each restart through start replaces
     * it, and screen, find and inventoryRow all read it, so it must be set before any of them
     * runs.
     */
    private ActivityDashboard dashboard;

    // ---------------------------------------------------------------- entries

    @Test
    public void entryListShowsTheProjectsEntriesAndThePendingBanner() {
        // The seeded project holds the entries SCT-1001 and DSM-5521 and the still pending
        // SBM-311, so both status labels and the pending banner are expected.
        View list = openEntries();
        List<String> seen = listTexts(list.findViewById(R.id.rv_material_entry));
        // The banner lies outside the RecyclerView, so the texts of the whole fragment view are
        // added to the row texts before the banner text is checked.
        seen.addAll(texts(list));
        assertTrue(seen.toString(), seen.contains("SCT-1001"));
        assertTrue(seen.contains("DSM-5521"));
        assertTrue(seen.contains("SBM-311"));
        assertTrue(seen.contains("Pending"));
        assertTrue(seen.contains("Verified"));
        // The texts are joined with "|" and searched as one string, because the banner's count and
        // wording may be spread over more than one TextView; the single pending entry, SBM-311,
        // gives the count 1.
        assertTrue(seen.toString(), String.join("|", seen).contains(" 1 pending material entries to verify!"));
    }

    @Test
    public void myEntriesAndTheStatusFilterNarrowTheList() {
        View list = openEntries();
        // The filter dialog opens from the activity's toolbar icon rather than from the fragment,
        // which is why it is reached through dashboard.aciFilter.
        dashboard.aciFilter.performClick();
        Dialog filter = dialogWith("Verified");
        tap(filter, "Verified");
        click(filter, R.id.tv_apply_filter);
        // Waits for DSM-5521 to drop out, because the filtered list arrives from a new backend
        // call and is not there yet when apply returns; after that the test expects SBM-311 to
        // stay and SCT-1001 to be gone.
        idleUntil(() -> !listTexts(list.findViewById(R.id.rv_material_entry)).contains("DSM-5521"));
        List<String> seen = listTexts(list.findViewById(R.id.rv_material_entry));
        assertTrue(seen.toString(), seen.contains("SBM-311"));
        assertFalse(seen.contains("SCT-1001"));

        // With "my entries" ticked, the admin's list becomes empty: the no-records view must show
        // and the RecyclerView must be GONE rather than merely empty.
        click(list, R.id.cbMyEntry);
        idleUntil(() -> list.findViewById(R.id.rl_no_records).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.rv_material_entry).getVisibility());
    }

    @Test
    public void searchingWhileAnotherEntryIsExpandedStillShowsTheMatch() {
        View list = openEntries();
        RecyclerView rows = list.findViewById(R.id.rv_material_entry);
        // Expands SCT-1001 with "view more" first, so the search below runs while another row's
        // expanded state is set.
        click(listRow(rows, "SCT-1001"), R.id.tv_view_more);
        dashboard.aciSearch.performClick();
        TextView search = dashboard.findViewById(R.id.edt_search_attendance);
        search.setText("DSM-5521");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        // A height above zero shows that the one matching row is laid out with its content, not
        // left collapsed by the expanded state of the earlier row.
        assertTrue(listRow(rows, "DSM-5521").getHeight() > 0);
    }

    @Test
    public void recordingAnEntryStoresItAsPendingAndListsIt() {
        // Step 1 of the entry form is filled by entryDetailsFor, so the test starts on step 2 with
        // challan CH-77 and the first supplier chosen.
        View details = entryDetailsFor("CH-77");
        addEntryRow(details, "Cement", "OPC 53 grade cement", "25");
        click(details, R.id.tv_submit);

        // The add flow's container fragment going away marks the end of the save; only then is the
        // db row read.
        idleUntil(() -> find(dashboard, FragmentMaterialEntryAddNew.class) == null);
        JsonObject entry = row("material_entries", "challan_no", "CH-77");
        assertEquals("Pending", entry.get("status").getAsString());
        // Supplier id 1 and material id 1 are the seeded ids of the supplier picked in
        // entryDetailsFor and of OPC 53 grade cement; the quantity typed as "25" is stored as the
        // number 25.0.
        assertEquals("1", entry.get("supplier_id").getAsString());
        JsonObject detail = entry.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals("1", detail.get("material_id").getAsString());
        assertEquals(25.0, detail.get("quantity").getAsDouble(), 0.001);
        idleUntil(() -> texts(screen(FragmentMaterialEntry.class)).contains("CH-77"));
    }

    @Test
    public void anEntryRowNeedsAQuantity() {
        View details = entryDetailsFor("CH-78");
        // With an empty quantity, the row dialog refuses the row and shows its snackbar inside its
        // own window, which is why the dialog's decor view is searched.
        Dialog rowDialog = addEntryRow(details, "Cement", "OPC 53 grade cement", "");
        assertEquals(dashboard.getString(R.string.text_please_fill_all_details), snackbarIn(rowDialog.getWindow().getDecorView()));
        // After cancelling the refused row, the entry has no rows at all, so submit must stop on
        // the "add at least one material" message and no CH-78 row may reach the db.
        click(rowDialog, R.id.tv_cancel);
        click(details, R.id.tv_submit);
        idleUntil(() -> snackbarIn(details) != null);
        assertEquals(dashboard.getString(R.string.text_add_atleast_one_material), snackbarIn(details));
        assertNull(find("material_entries", "challan_no", "CH-78"));
    }

    @Test
    public void leavingAFilledEntryAsksBeforeDiscardingIt() {
        View list = openEntries();
        // The table size is noted before anything is typed, so the check at the end proves that
        // discarding stored nothing.
        int before = backend.db.table("material_entries").size();
        click(list, R.id.floating_action_button);
        View general = screen(FragmentMaterialEntryAddGDNew.class);
        type(general, R.id.edt_challan_number, "CH-79");
        click(general, R.id.tv_cancel);
        // Cancelling a step-1 form that already holds a challan number asks for confirmation; the
        // test waits for the dialog that shows that question.
        Dialog ask = dialogWith(dashboard.getString(R.string.text_discard_changes));
        click(ask.getWindow().getDecorView(), R.id.tv_yes);
        idleUntil(() -> find(dashboard, FragmentMaterialEntryAddNew.class) == null);
        assertEquals(before, backend.db.table("material_entries").size());
    }

    @Test
    public void verifyingAPendingEntryMarksItVerifiedAndAddsItToTheStock() {
        View list = openEntries();
        // A pending entry opens on the verify screen, while a verified one opens on the approved
        // screen; SBM-311 is the pending one.
        listRow(list.findViewById(R.id.rv_material_entry), "SBM-311").findViewById(R.id.ll_item_main).performClick();
        View verify = screen(FragmentMaterialVerifyEntryNew.class);
        idleUntil(() -> texts(verify).contains("Red brick"));
        // For the admin the action button reads "Verify"; for the supervisor the same button reads
        // "Update", as a later test checks.
        assertEquals(dashboard.getString(R.string.text_verify), shown(verify, R.id.tv_verify));
        click(verify, R.id.tv_verify);

        idleUntil(() -> find(dashboard, FragmentMaterialEntryAddNew.class) == null);
        assertEquals("Verified", row("material_entries", "challan_no", "SBM-311").get("status").getAsString());
        // inventoryRow starts the dashboard again, so the log shows the stock after the
        // verification: the 5000 bricks of SBM-311 are both procured and available, since none
        // have been issued.
        View bricks = inventoryRow("Red brick");
        assertEquals("5000.00", shown(bricks, R.id.tv_procured_quantity));
        assertEquals("5000.00", shown(bricks, R.id.tv_available_quantity));
    }

    @Test
    public void aRateBegunWithAPointLeavesTheAmountAtZero() {
        View list = openEntries();
        listRow(list.findViewById(R.id.rv_material_entry), "SBM-311").findViewById(R.id.ll_item_main).performClick();
        View verify = screen(FragmentMaterialVerifyEntryNew.class);
        idleUntil(() -> texts(verify).contains("Red brick"));
        View brick = listRow(verify.findViewById(R.id.rv_material_details), "Red brick");
        // Typing only "." as the rate must not make the amount field fail to parse; the amount
        // stays "0".
        type(brick, R.id.tv_rate, ".");
        assertEquals("0", shown(brick, R.id.tv_amount));
    }

    @Test
    public void aSupervisorCanOnlyUpdateHisPendingEntry() {
        // The supervisor's drawer opens the materials screen straight on the entry list, which is
        // why the list is taken with screen and not through openEntries.
        logIn(SUPERVISOR, SUPERVISOR_PASSWORD);
        openMaterialsFromDrawer();
        View list = screen(FragmentMaterialEntry.class);
        listRow(list.findViewById(R.id.rv_material_entry), "SBM-311").findViewById(R.id.ll_item_main).performClick();
        View verify = screen(FragmentMaterialVerifyEntryNew.class);
        idleUntil(() -> texts(verify).contains("Red brick"));
        assertEquals(dashboard.getString(R.string.text_update), shown(verify, R.id.tv_verify));
        click(verify, R.id.tv_verify);
        idleUntil(() -> snackbarIn(verify) != null);
        // The supervisor's update keeps SBM-311 Pending; only the snackbar confirms the save.
        assertEquals("Material entry SBM-311 updated.", snackbarIn(verify));
        assertEquals("Pending", row("material_entries", "challan_no", "SBM-311").get("status").getAsString());
    }

    @Test
    public void aRateEditedBeforeAnUpdateIsStored() {
        logIn(SUPERVISOR, SUPERVISOR_PASSWORD);
        openMaterialsFromDrawer();
        View list = screen(FragmentMaterialEntry.class);
        listRow(list.findViewById(R.id.rv_material_entry), "SBM-311").findViewById(R.id.ll_item_main).performClick();
        View verify = screen(FragmentMaterialVerifyEntryNew.class);
        idleUntil(() -> texts(verify).contains("Red brick"));
        // A rate typed in the row of the verify list must go into the update request: the stored
        // rate becomes 11.0.
        type(listRow(verify.findViewById(R.id.rv_material_details), "Red brick"), R.id.tv_rate, "11");
        click(verify, R.id.tv_verify);
        idleUntil(() -> snackbarIn(verify) != null);
        assertEquals(11.0, row("material_entries", "challan_no", "SBM-311").getAsJsonArray("details").get(0).getAsJsonObject().get("rate").getAsDouble(), 0.001);
    }

    @Test
    public void thePendingBannerListsOnlyTheEntriesToVerify() {
        View list = openEntries();
        // The pending banner is a link; it opens a list that holds only the entries still waiting
        // for verification.
        click(list, R.id.tv_previous_entry);
        View pending = screen(FragmentMaterialPendingEntry.class);
        RecyclerView rows = pending.findViewById(R.id.rv_material_entry);
        // Waits for a set adapter with at least one item, because the pending list is filled by
        // its own backend call.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        List<String> seen = listTexts(rows);
        assertTrue(seen.toString(), seen.contains("SBM-311"));
        assertFalse(seen.contains("SCT-1001"));
        listRow(rows, "SBM-311").findViewById(R.id.ll_item_main).performClick();
        View verify = screen(FragmentMaterialVerifyEntryNew.class);
        idleUntil(() -> texts(verify).contains("Red brick"));
    }

    @Test
    public void aVerifiedEntryShowsWhenItWasApprovedAndCanBeDeleted() {
        View list = openEntries();
        listRow(list.findViewById(R.id.rv_material_entry), "SCT-1001").findViewById(R.id.ll_item_main).performClick();
        View approved = screen(FragmentMaterialApprovedEntryNew.class);
        idleUntil(() -> texts(approved).contains("SCT-1001"));
        // A verified entry's page shows an "Approved on: " line; only the prefix is checked, as
        // the date part depends on the seed.
        assertTrue(shown(approved, R.id.tv_approveon).startsWith("Approved on: "));
        click(approved, R.id.tv_delete);
        // Deleting asks for confirmation; the test taps the dialog's yes text and then waits for
        // the row to leave the db and for the flow to close.
        tap(dialogWith(dashboard.getString(R.string.text_yes)), dashboard.getString(R.string.text_yes));
        idleUntil(() -> find("material_entries", "challan_no", "SCT-1001") == null);
        idleUntil(() -> find(dashboard, FragmentMaterialEntryAddNew.class) == null);
    }

    @Test
    public void aVerifiedEntryIsCorrectedAndVerifiedAgain() {
        View list = openEntries();
        listRow(list.findViewById(R.id.rv_material_entry), "SCT-1001").findViewById(R.id.ll_item_main).performClick();
        View approved = screen(FragmentMaterialApprovedEntryNew.class);
        idleUntil(() -> texts(approved).contains("SCT-1001"));
        // The row's option icon opens the row editor dialog for OPC 53 grade cement.
        click(listRow(approved.findViewById(R.id.rv_material_details), "OPC 53 grade cement"), R.id.aci_option);
        Dialog rowDialog = dialog();
        // The rate field is cleared first, so the new rate replaces the old one instead of being
        // appended to it.
        type(rowDialog.getWindow().getDecorView(), R.id.edt_rate, "");
        type(rowDialog.getWindow().getDecorView(), R.id.edt_rate, "390");
        click(rowDialog, R.id.tv_add);
        // The page's own option icon opens the general-details dialog, where the challan number is
        // changed to SCT-1001A.
        click(approved, R.id.aci_option);
        Dialog general = dialog();
        type(general.getWindow().getDecorView(), R.id.edt_challan_number, "SCT-1001A");
        click(general, R.id.tv_add);
        click(approved, R.id.tv_verify);
        // The corrected entry is found under its new challan number; it must be Verified again and
        // carry the new rate of 390.
        idleUntil(() -> find("material_entries", "challan_no", "SCT-1001A") != null);
        assertEquals("Verified", row("material_entries", "challan_no", "SCT-1001A").get("status").getAsString());
        assertEquals(390.0, row("material_entries", "challan_no", "SCT-1001A").getAsJsonArray("details").get(0).getAsJsonObject().get("rate").getAsDouble(), 0.001);
        idleUntil(() -> find(dashboard, FragmentMaterialEntryAddNew.class) == null);
    }

    @Test
    public void anEntryNotificationOpensTheEntryToVerify() {
        logIn();
        Intent open = new Intent();
        // A notification opens the dashboard with a JSON string under the extra "response"; type
        // "Material Entry" with id 3 leads straight to the verify screen of SBM-311.
        open.putExtra("response", "{\"type\":\"Material Entry\",\"id\":\"3\",\"project_id\":\"1\"}");
        dashboard = start(ActivityDashboard.class, open);
        View verify = screen(FragmentMaterialVerifyEntryNewNoti.class);
        idleUntil(() -> texts(verify).contains("Red brick"));
        assertTrue(texts(verify).contains("SBM-311"));
        click(verify, R.id.tv_verify);
        idleUntil(() -> "Verified".equals(row("material_entries", "challan_no", "SBM-311").get("status").getAsString()));
    }

    @Test
    public void aRateEditedBeforeAnUpdateFromANotificationIsStored() {
        // Same flow as the notification test above, but as the supervisor, whose button updates
        // rather than verifies; the edited rate 11 must still be stored.
        logIn(SUPERVISOR, SUPERVISOR_PASSWORD);
        Intent open = new Intent();
        open.putExtra("response", "{\"type\":\"Material Entry\",\"id\":\"3\",\"project_id\":\"1\"}");
        dashboard = start(ActivityDashboard.class, open);
        View verify = screen(FragmentMaterialVerifyEntryNewNoti.class);
        idleUntil(() -> texts(verify).contains("Red brick"));
        type(listRow(verify.findViewById(R.id.rv_material_details), "Red brick"), R.id.tv_rate, "11");
        click(verify, R.id.tv_verify);
        idleUntil(() -> snackbarIn(verify) != null);
        assertEquals(11.0, row("material_entries", "challan_no", "SBM-311").getAsJsonArray("details").get(0).getAsJsonObject().get("rate").getAsDouble(), 0.001);
    }

    /** Entry FAB → step 1 (number, today's date, supplier) → Add; returns step 2. */
    private View entryDetailsFor(String challan) {
        // Starts from the entry list, so this also logs in as admin and loads the seeded entries
        // first.
        View list = openEntries();
        click(list, R.id.floating_action_button);
        View general = screen(FragmentMaterialEntryAddGDNew.class);
        type(general, R.id.edt_challan_number, challan);
        // Picks the supplier from its list dialog; choose reopens the picker if its entries have
        // not loaded yet.
        choose(general, R.id.tv_supplier_name, "Shree Cement Traders");
        click(general, R.id.tv_add);
        return screen(FragmentMaterialEntryAddMDNew.class);
    }

    /**
     * Opens the add-row dialog, picks category and material, sets the quantity and taps Add; the
     * dialog is returned so that callers can check a refusal shown inside it.
     */
    private Dialog addEntryRow(View details, String category, String material, String quantity) {
        click(details, R.id.ll_add_material);
        Dialog rowDialog = dialog();
        choose(rowDialog.getWindow().getDecorView(), R.id.tv_material_category, category);
        choose(rowDialog.getWindow().getDecorView(), R.id.tv_material_name, material);
        ((TextView) rowDialog.findViewById(R.id.edt_quantity)).setText(quantity);
        click(rowDialog, R.id.tv_add);
        return rowDialog;
    }

    /**
     * Logs in as admin, opens Materials from the drawer and taps the entry tile; waiting for
     * DSM-5521 makes sure the list has arrived before any test reads it.
     */
    private View openEntries() {
        openMaterials();
        tap(screen(FragmentMaterials.class), dashboard.getString(R.string.text_material_entry));
        View list = screen(FragmentMaterialEntry.class);
        idleUntil(() -> texts(list).contains("DSM-5521"));
        return list;
    }

    // ---------------------------------------------------------------- inventory log

    @Test
    public void inventoryLogShowsProcuredConsumedAndAvailableStock() {
        // Seeded cement stock: 200 bags procured, 40 consumed by ISS-0001, so 200 − 40 = 160
        // available; the procured amount of 76000 is 200 bags at 380 each.
        View cement = inventoryRow("OPC 53 grade cement");
        assertEquals("200.00", shown(cement, R.id.tv_procured_quantity));
        assertEquals("₹ 76000.00", shown(cement, R.id.tv_procured_amount));
        assertEquals("40.00", shown(cement, R.id.tv_consumed_quantity));
        assertEquals("160.00", shown(cement, R.id.tv_available_quantity));
        // The estimate is shown without decimals, unlike the other quantities, which are shown
        // with two.
        assertEquals("1200", shown(cement, R.id.tv_estimated_quantity));
        assertEquals("(Bag)", shown(cement, R.id.tv_unit));
    }

    /** Opens the app again on Home and returns the material's row of the inventory log (tab "Material"). */
    private View inventoryRow(String material) {
        // The first call in a test logs in as admin; later calls start the dashboard again with an
        // empty intent, so the log is loaded fresh and shows any stock change made since.
        if (dashboard == null) logIn();
        else dashboard = start(ActivityDashboard.class, new Intent());
        // The inventory log is the "Material" tab on Home; it is hosted by FragmentPayment, and
        // its rows sit in rv_payment.
        tap(dashboard.getWindow().getDecorView(), dashboard.getString(R.string.text_material_label));
        View log = screen(FragmentPayment.class);
        return listRow(log.findViewById(R.id.rv_payment), material);
    }

    /**
     * Reads a TextView's text trimmed, so padding spaces in labels such as "(Bag)" do not break
     * equality checks.
     */
    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    // ---------------------------------------------------------------- issues

    @Test
    public void issueListShowsTheProjectsIssues() {
        View list = openIssues();
        List<String> seen = listTexts(list.findViewById(R.id.rv_material_issue));
        assertTrue(seen.toString(), seen.contains("ISS-0001"));
        assertTrue(seen.contains("ISS-0002"));
        assertTrue(seen.contains("Issued"));
        assertTrue(seen.contains("Verified"));

        // Opening ISS-0002 and pressing back checks that the list screen survives the round trip:
        // the verify screen must be gone and the toolbar filter must still open its dialog.
        listRow(list.findViewById(R.id.rv_material_issue), "ISS-0002").findViewById(R.id.ll_item_main).performClick();
        screen(FragmentMaterialVerifyIssueNew.class);
        dashboard.onBackPressed();
        idleUntil(() -> find(dashboard, FragmentMaterialVerifyIssueNew.class) == null);
        dashboard.aciFilter.performClick();
        assertNotNull(dialogWith("Verified").findViewById(R.id.tv_apply_filter));
    }

    @Test
    public void issuingMaterialShowsTheStockStoresTheIssueAndLowersTheStock() {
        View list = openIssues();
        click(list, R.id.floating_action_button);
        View form = screen(FragmentAddMaterialIssue.class);
        // Issuing 10 of the 160 bags in stock; the row shows the stock as "Available stock :160.0
        // Bag" once the material is picked.
        View line = fillIssueRow(form, "Cement", "OPC 53 grade cement", "10");
        assertEquals("Available stock :160.0 Bag", shown(line, R.id.tvTotalUnits));
        click(form, R.id.tv_add);

        idleUntil(() -> find(dashboard, FragmentAddMaterialIssue.class) == null);
        JsonObject issue = newest("material_issues", "issue_id");
        assertEquals("Issued", issue.get("status").getAsString());
        JsonObject detail = issue.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals("1", detail.get("material_id").getAsString());
        assertEquals(10.0, detail.get("quantity").getAsDouble(), 0.001);
        String number = issue.get("issue_no").getAsString();
        // The new issue's number is read from the newest db row, so the list check does not depend
        // on how numbers are handed out.
        idleUntil(() -> texts(screen(FragmentMaterialIssue.class)).contains(number));
        View cement = inventoryRow("OPC 53 grade cement");
        // The consumed quantity goes from 40 to 40 + 10 = 50, and the available quantity from 160
        // to 160 − 10 = 150.
        assertEquals("50.00", shown(cement, R.id.tv_consumed_quantity));
        assertEquals("150.00", shown(cement, R.id.tv_available_quantity));
    }

    @Test
    public void anIssueWithAnAddedRowLeftEmptyStoresTheFilledRow() {
        View list = openIssues();
        click(list, R.id.floating_action_button);
        View form = screen(FragmentAddMaterialIssue.class);
        fillIssueRow(form, "Cement", "OPC 53 grade cement", "10");
        // Adds a second row and leaves it empty; the save must still go through and store only the
        // filled first row.
        click(form, R.id.add_material);
        int before = backend.db.table("material_issues").size();
        click(form, R.id.tv_add);

        // Waits on the table growing, not on the form closing, because the stored row is what is
        // being checked.
        idleUntil(() -> backend.db.table("material_issues").size() > before);
        com.google.gson.JsonArray details = newest("material_issues", "issue_id").getAsJsonArray("details");
        assertEquals(details.toString(), 1, details.size());
        assertEquals("1", details.get(0).getAsJsonObject().get("material_id").getAsString());
    }

    @Test
    public void anIssueNeedsAQuantityOnItsFirstRow() {
        View list = openIssues();
        click(list, R.id.floating_action_button);
        View form = screen(FragmentAddMaterialIssue.class);
        // With the first row's quantity blank, the form refuses to save and the issue table keeps
        // its size.
        fillIssueRow(form, "Cement", "OPC 53 grade cement", "");
        int before = backend.db.table("material_issues").size();
        click(form, R.id.tv_add);
        idleUntil(() -> snackbarIn(form) != null);
        assertEquals(dashboard.getString(R.string.text_please_fill_all_details), snackbarIn(form));
        assertEquals(before, backend.db.table("material_issues").size());
    }

    @Test
    public void anIssueOfMoreThanTheStockIsRefused() {
        View list = openIssues();
        click(list, R.id.floating_action_button);
        View form = screen(FragmentAddMaterialIssue.class);
        // Asking for 200 bags when 160 are in stock is refused; the message is the "quantity less
        // than" text followed by " 160.0".
        fillIssueRow(form, "Cement", "OPC 53 grade cement", "200");
        int before = backend.db.table("material_issues").size();
        click(form, R.id.tv_add);
        idleUntil(() -> snackbarIn(form) != null);
        assertEquals(dashboard.getString(R.string.text_qty_less_than) + " 160.0", snackbarIn(form));
        assertEquals(before, backend.db.table("material_issues").size());
    }

    @Test
    public void theActivitiesOfAnIssuedMaterialThatFailedToLoadAreLoadedOnRetry() {
        View list = openIssues();
        click(list, R.id.floating_action_button);
        RecyclerView rows = screen(FragmentAddMaterialIssue.class).findViewById(R.id.rvMaterial);
        idleUntil(() -> rows.getChildCount() > 0);
        // The category is picked while the backend is still up; the backend is stopped just before
        // the material is picked, so the call that loads that material's data fails and brings up
        // the retry dialog.
        choose(rows.getChildAt(0), R.id.tv_material_category_name, "Cement");
        int port = backend.port();
        backend.stop();
        choose(rows.getChildAt(0), R.id.tv_material_name, "OPC 53 grade cement");
        String title = dashboard.getString(R.string.text_retry_network_call_title);
        dialogWith(title);
        // Leaves time for every failing call to put up its retry dialog before the backend comes
        // back on the same port.
        idleFor(500);
        backend = com.lannolio.backend.Backend.start(port);
        // Iterates over a copy of the shown dialogs, because tapping yes can show or dismiss
        // dialogs while the loop runs; only dialogs still showing with the retry title are
        // answered.
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing() && viewWithText(d.getWindow().getDecorView(), title) != null) click(d, R.id.tv_yes);
        }
        // The activity picker can only offer "Concreting" if the retried call loaded the
        // activities.
        choose(rows.getChildAt(0), R.id.tvActivity, "Concreting");
        assertEquals("Concreting", shown(rows.getChildAt(0), R.id.tvActivity));
    }

    @Test
    public void aRowsMaterialPickerListsItsOwnCategoryAfterAnotherRowPicksOne() {
        View list = openIssues();
        click(list, R.id.floating_action_button);
        View form = screen(FragmentAddMaterialIssue.class);
        // Row 0 picks Cement and row 1 picks Steel; the material picker of row 0 must still list
        // cement materials, not the steel ones of the row changed last.
        choose(issueRow(form, 0), R.id.tv_material_category_name, "Cement");
        click(form, R.id.add_material);
        choose(issueRow(form, 1), R.id.tv_material_category_name, "Steel");
        choose(issueRow(form, 0), R.id.tv_material_name, "OPC 53 grade cement");
        assertEquals("OPC 53 grade cement", shown(issueRow(form, 0), R.id.tv_material_name));
        // Row 0's stock line must belong to its own material, the 160 bags of OPC 53 grade cement.
        assertEquals("Available stock :160.0 Bag", shown(issueRow(form, 0), R.id.tvTotalUnits));
    }

    @Test
    public void aUnitPickedOnTheFirstRowScalesItsOwnStockAfterTheSecondRowPicksAMaterial() {
        View list = openIssues();
        click(list, R.id.floating_action_button);
        View form = screen(FragmentAddMaterialIssue.class);
        fillIssueRow(form, "Cement", "OPC 53 grade cement", "10");
        click(form, R.id.add_material);
        choose(issueRow(form, 1), R.id.tv_material_category_name, "Cement");
        choose(issueRow(form, 1), R.id.tv_material_name, "PPC cement");
        // Switching row 0's unit to Kg after row 1 picked PPC cement must rescale row 0's own
        // stock: 160 bags show as 8000 Kg, so 50 Kg to the bag.
        choose(issueRow(form, 0), R.id.tvType, "Kg");
        assertEquals("Available stock :8000 Kg", shown(issueRow(form, 0), R.id.tvTotalUnits));
    }

    @Test
    public void anActivityPickedOnTheFirstRowGoesToTheFirstRow() {
        View list = openIssues();
        click(list, R.id.floating_action_button);
        View form = screen(FragmentAddMaterialIssue.class);
        fillIssueRow(form, "Cement", "OPC 53 grade cement", "10");
        click(form, R.id.add_material);
        choose(issueRow(form, 1), R.id.tv_material_category_name, "Steel");
        // An activity picked on row 0 must land on row 0; row 1 keeps its placeholder "Select
        // Activity".
        choose(issueRow(form, 0), R.id.tvActivity, "Concreting");
        assertEquals("Concreting", shown(issueRow(form, 0), R.id.tvActivity));
        assertEquals("Select Activity", shown(issueRow(form, 1), R.id.tvActivity));
    }

    @Test
    public void anIssueUsedOutsideTheSiteTransfersTheMaterialToTheOtherProject() {
        View list = openIssues();
        click(list, R.id.floating_action_button);
        View form = screen(FragmentAddMaterialIssue.class);
        fillIssueRow(form, "Cement", "OPC 53 grade cement", "10");
        // Choosing the "outside" option reveals the project picker, where the second project is
        // chosen.
        tap(form, dashboard.getString(R.string.material_issue_outside));
        choose(form, R.id.tvLocationOutside, "Hill View Villas");
        click(form, R.id.tv_add);

        idleUntil(() -> find(dashboard, FragmentAddMaterialIssue.class) == null);
        JsonObject issue = newest("material_issues", "issue_id");
        // The place is stored as "outsite" with project 2, and a verified material entry for
        // project 2 is created that points back to the issue through by_issue_id.
        assertEquals("outsite", issue.get("consumption_place").getAsString());
        assertEquals("2", issue.get("consumption_project").getAsString());
        JsonObject transfer = row("material_entries", "by_issue_id", issue.get("issue_id").getAsString());
        assertEquals("2", transfer.get("project_id").getAsString());
        assertEquals("Verified", transfer.get("status").getAsString());
    }

    @Test
    public void verifyingAnIssueMarksItVerified() {
        // ISS-0002 is the pending issue, so it opens on the verify screen with the Verify button.
        View verify = openIssue("ISS-0002");
        assertEquals(dashboard.getString(R.string.text_verify), shown(verify, R.id.tv_verify));
        click(verify, R.id.tv_verify);
        idleUntil(() -> find(dashboard, FragmentMaterialIssueAddNew.class) == null);
        assertEquals("Verified", row("material_issues", "issue_no", "ISS-0002").get("status").getAsString());
    }

    @Test
    public void deletingAnIssueGivesItsStockBack() {
        // Before the delete, 1500 of the 2000 TMT bars are available; removing ISS-0002 brings
        // consumption to 0 and availability back to 2000, so the issue held 500.
        assertEquals("1500.00", shown(inventoryRow("TMT bar 8 mm"), R.id.tv_available_quantity));
        View verify = openIssue("ISS-0002");
        click(verify, R.id.tv_delete);
        tap(dialogWith(dashboard.getString(R.string.text_yes)), dashboard.getString(R.string.text_yes));
        // Waits for the db row to vanish before reading the log, since inventoryRow reloads the
        // stock from the backend.
        idleUntil(() -> find("material_issues", "issue_no", "ISS-0002") == null);
        View after = inventoryRow("TMT bar 8 mm");
        assertEquals("0.00", shown(after, R.id.tv_consumed_quantity));
        assertEquals("2000.00", shown(after, R.id.tv_available_quantity));
    }

    @Test
    public void thePendingBannerListsOnlyTheIssuesToVerify() {
        View list = openIssues();
        // The issue list's pending banner opens a list with only ISS-0002, the one issue still
        // waiting for verification.
        click(list, R.id.tv_previous_issue);
        View pending = screen(FragmentMaterialPendingIssue.class);
        RecyclerView rows = pending.findViewById(R.id.rv_material_issue);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        List<String> seen = listTexts(rows);
        assertTrue(seen.toString(), seen.contains("ISS-0002"));
        assertFalse(seen.contains("ISS-0001"));
    }

    @Test
    public void aVerifiedIssueCanBeDeletedFromItsApprovedPage() {
        View list = openIssues();
        listRow(list.findViewById(R.id.rv_material_issue), "ISS-0001").findViewById(R.id.ll_item_main).performClick();
        View approved = screen(FragmentMaterialApprovedIssueNew.class);
        idleUntil(() -> texts(approved).contains("OPC 53 grade cement"));
        click(approved, R.id.tv_delete);
        tap(dialogWith(dashboard.getString(R.string.text_yes)), dashboard.getString(R.string.text_yes));
        idleUntil(() -> find("material_issues", "issue_no", "ISS-0001") == null);
        // ISS-0001 accounts for all 40 consumed bags of cement, so deleting it brings cement
        // consumption to 0.00.
        assertEquals("0.00", shown(inventoryRow("OPC 53 grade cement"), R.id.tv_consumed_quantity));
    }

    @Test
    public void aVerifiedIssueGetsAnotherAgencyAndIsVerifiedAgain() {
        View list = openIssues();
        listRow(list.findViewById(R.id.rv_material_issue), "ISS-0001").findViewById(R.id.ll_item_main).performClick();
        View approved = screen(FragmentMaterialApprovedIssueNew.class);
        idleUntil(() -> texts(approved).contains("OPC 53 grade cement"));
        // The agency picker on the approved page sets the second seeded agency; after verifying,
        // the row's agency_id becomes "2" and the status stays Verified.
        choose(approved, R.id.aci_edit_location_Agency, "Shinde Formwork Services");
        click(approved, R.id.tv_verify);
        idleUntil(() -> "2".equals(row("material_issues", "issue_no", "ISS-0001").get("agency_id").getAsString()));
        assertEquals("Verified", row("material_issues", "issue_no", "ISS-0001").get("status").getAsString());
    }

    @Test
    public void anIssueNotificationOpensTheIssueToVerify() {
        logIn();
        Intent open = new Intent();
        // Type "Material Issue" with id 2 opens the verify screen of ISS-0002 straight from the
        // notification.
        open.putExtra("response", "{\"type\":\"Material Issue\",\"id\":\"2\",\"project_id\":\"1\"}");
        dashboard = start(ActivityDashboard.class, open);
        View verify = screen(FragmentMaterialVerifyIssueNewNoti.class);
        idleUntil(() -> texts(verify).contains("TMT bar 8 mm"));
        click(verify, R.id.tv_verify);
        idleUntil(() -> "Verified".equals(row("material_issues", "issue_no", "ISS-0002").get("status").getAsString()));
    }

    /**
     * Opens a pending issue from the list and waits for its TMT bar row, so this only suits issues
     * that hold that material.
     */
    private View openIssue(String number) {
        View list = openIssues();
        listRow(list.findViewById(R.id.rv_material_issue), number).findViewById(R.id.ll_item_main).performClick();
        View verify = screen(FragmentMaterialVerifyIssueNew.class);
        idleUntil(() -> texts(verify).contains("TMT bar 8 mm"));
        return verify;
    }

    /** Fills the first row of the issue form; returns the row's view. */
    private View fillIssueRow(View form, String category, String material, String quantity) {
        // Waits for the first row to be created, because the form's RecyclerView is filled only
        // after a layout pass.
        RecyclerView rows = form.findViewById(R.id.rvMaterial);
        idleUntil(() -> rows.getChildCount() > 0);
        choose(rows.getChildAt(0), R.id.tv_material_category_name, category);
        choose(rows.getChildAt(0), R.id.tv_material_name, material);
        ((TextView) rows.getChildAt(0).findViewById(R.id.etQuantity)).setText(quantity);
        idleUntil(() -> true);
        return rows.getChildAt(0);
    }

    /** The view of the issue form's row at that index, scrolled into view. */
    private static View issueRow(View form, int index) {
        // Scrolls first and then asks the RecyclerView for the holder, because rows off screen
        // have no view holder until they are laid out.
        RecyclerView rows = form.findViewById(R.id.rvMaterial);
        rows.scrollToPosition(index);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(index) != null);
        return rows.findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * Logs in, opens Materials and taps the issue tile; ISS-0002 showing proves the list has
     * loaded.
     */
    private View openIssues() {
        openMaterials();
        tap(screen(FragmentMaterials.class), dashboard.getString(R.string.text_material_issue));
        View list = screen(FragmentMaterialIssue.class);
        idleUntil(() -> texts(list).contains("ISS-0002"));
        return list;
    }

    // ---------------------------------------------------------------- indents

    @Test
    public void indentListShowsIndentsWithTheirPurchaseOrder() {
        // The indent list reuses the entry list's RecyclerView id; the approved IND-0002 carries
        // purchase order PO-0001, and IND-0001 is still pending.
        View list = openIndents();
        List<String> seen = listTexts(list.findViewById(R.id.rv_material_entry));
        assertTrue(seen.toString(), seen.contains("IND-0001"));
        assertTrue(seen.contains("IND-0002"));
        assertTrue(seen.contains("PO-0001"));
        assertTrue(seen.contains("Approved"));
        assertTrue(seen.contains("Pending"));
        // IND-0001 is the one pending indent, so the banner counts 1.
        assertTrue(String.join("|", texts(list)).contains(" 1 pending material indent to verify!"));
    }

    @Test
    public void raisingAnIndentStoresItAsPending() {
        View form = openNewIndent();
        fillIndentRow(form, "Cement", "OPC 53 grade cement", "Bag", "100");
        // The indent date is today from openNewIndent and the required date is 10 days later, far
        // enough to pass the lead-period check.
        pickDate(form, R.id.edt_required_date, 10);
        click(form, R.id.tv_submit);

        idleUntil(() -> find(dashboard, FragmentAddMaterialIndent.class) == null);
        // The newest indent by numeric indent_id is the one just raised.
        JsonObject indent = newest("material_indents", "indent_id");
        assertEquals("Pending", indent.get("status").getAsString());
        JsonObject detail = indent.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals("1", detail.get("material_id").getAsString());
        assertEquals(100.0, detail.get("quantity").getAsDouble(), 0.001);
        String number = indent.get("indent_no").getAsString();
        idleUntil(() -> listTexts(screen(FragmentMaterialIndent.class).findViewById(R.id.rv_material_entry)).contains(number));
    }

    @Test
    public void anIndentIsRefusedWithoutDatesQuantityOrLeadTime() {
        View list = openIndents();
        click(list, R.id.floating_action_button);
        View form = screen(FragmentAddMaterialIndent.class);
        RecyclerView first = form.findViewById(R.id.rvMaterial);
        idleUntil(() -> first.getChildCount() > 0);
        // Touching the category before any indent date is set is refused with a snackbar that asks
        // for the indent date first.
        click(first.getChildAt(0), R.id.tv_material_category_name);
        assertEquals(dashboard.getString(R.string.text_select_indent_date_first), snackbarIn(form));

        // From here on the indent date is today; the blank quantity then makes submit stop with
        // "please fill all details".
        pickDate(form, R.id.edt_indent_date, 0);
        fillIndentRow(form, "Cement", "OPC 53 grade cement", "Bag", "");
        pickDate(form, R.id.edt_required_date, 10);
        int before = backend.db.table("material_indents").size();
        click(form, R.id.tv_submit);
        assertEquals(dashboard.getString(R.string.text_please_fill_all_details), snackbarIn(form));

        RecyclerView rows = form.findViewById(R.id.rvMaterial);
        ((TextView) rows.getChildAt(0).findViewById(R.id.etQuantity)).setText("100");
        // Required date one day after today with quantity 100 is too soon for the material's lead
        // period, so the form shows "Maximum lead period is 3 days" and stores nothing.
        pickDate(form, R.id.edt_required_date, 1);
        click(form, R.id.tv_submit);
        assertEquals("Maximum lead period is 3 days", snackbarIn(form));
        assertEquals(before, backend.db.table("material_indents").size());
    }

    @Test
    public void anIndentWithoutARequiredDateIsNotSent() {
        View form = openNewIndent();
        fillIndentRow(form, "Cement", "OPC 53 grade cement", "Bag", "100");
        click(form, R.id.tv_submit);
        assertEquals(dashboard.getString(R.string.text_please_fill_all_details), snackbarIn(form));
    }

    @Test
    public void approvingAnIndentMakesItAPurchaseOrder() {
        View list = openIndents();
        listRow(list.findViewById(R.id.rv_material_entry), "IND-0001").findViewById(R.id.ll_item_main).performClick();
        // The details tab shows the rows and the proposed supplier; submitting before the supplier
        // list loads would send no vendor.
        View details = screen(FragmentViewIndentDetails.class);
        // The supplier list loads on its own call; submitting before it names none.
        idleUntil(() -> texts(details).contains("Crushed sand") && texts(details).contains("Sahyadri Building Materials"));
        click(details, R.id.tv_submit);
        View po = screen(FragmentViewPODetails.class);
        idleUntil(() -> po.isShown());
        click(po, R.id.tv_submit);

        // Approval is read from the db; IND-0001 then holds the next order number, PO-0002, and
        // vendor id 3.
        idleUntil(() -> "Approved".equals(row("material_indents", "indent_no", "IND-0001").get("status").getAsString()));
        JsonObject indent = row("material_indents", "indent_no", "IND-0001");
        // After the new order number shows in the list, the flow has returned to the indent list.
        assertEquals("PO-0002", indent.get("order_no").getAsString());
        assertEquals("3", indent.get("vendor_id").getAsString());
        idleUntil(() -> listTexts(screen(FragmentMaterialIndent.class).findViewById(R.id.rv_material_entry)).contains("PO-0002"));
    }

    @Test
    public void submittingAPurchaseOrderShowsItsProgressUntilTheAnswer() {
        View details = openIndent("IND-0001");
        click(details, R.id.tv_submit);
        View po = screen(FragmentViewPODetails.class);
        idleUntil(() -> po.isShown());
        // Uses performClick directly instead of click, so the check below runs right after the
        // tap, before any waiting lets the answer arrive.
        po.findViewById(R.id.tv_submit).performClick();
        Dialog busy = ShadowDialog.getLatestDialog();
        // The latest dialog right after the tap must be the app's progress dialog and be showing.
        assertTrue(busy instanceof com.lannolio.hajiriapplication.Utils.ProgressDialog && busy.isShowing());
        idleUntil(() -> "Approved".equals(row("material_indents", "indent_no", "IND-0001").get("status").getAsString()));
        // The progress dialog must close once the approval is stored.
        idleUntil(() -> !busy.isShowing());
    }

    @Test
    public void thePendingBannerListsOnlyTheIndentsToVerify() {
        View list = openIndents();
        click(list, R.id.tv_previous_entry);
        View pending = screen(FragmentMaterialPendingIndent.class);
        RecyclerView rows = pending.findViewById(R.id.rv_material_entry);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        List<String> seen = listTexts(rows);
        assertTrue(seen.toString(), seen.contains("IND-0001"));
        assertFalse(seen.contains("IND-0002"));
    }

    @Test
    public void theRaiserUpdatesHisPendingIndentInItsForm() {
        // the supervisor who raised IND-0001, given the indent right (plugin 54)
        row("members", "member_id", "2").getAsJsonArray("plugin_ids").add("54");
        logIn(SUPERVISOR, SUPERVISOR_PASSWORD);
        openMaterialsFromDrawer();
        View list = screen(FragmentMaterialIndent.class);
        idleUntil(() -> texts(list).contains("IND-0001"));
        listRow(list.findViewById(R.id.rv_material_entry), "IND-0001").findViewById(R.id.ll_item_main).performClick();
        View form = screen(FragmentAddMaterialIndent.class);
        RecyclerView rows = form.findViewById(R.id.rvMaterial);
        // The form is ready once row 0 shows IND-0001's saved quantity of 20.
        idleUntil(() -> rows.getChildCount() > 0 && "20".equals(shown(rows.getChildAt(0), R.id.etQuantity)));
        assertEquals("Update", shown(form, R.id.tv_submit));
        // Notes the latest dialog so a confirmation dialog appearing after the remove icon can be
        // detected.
        Dialog before = ShadowDialog.getLatestDialog();
        click(rows.getChildAt(0), R.id.aciRemove);
        // An indent with one row must keep it: no dialog appears and the adapter still holds one
        // item.
        assertTrue("the only row is not offered for removal", ShadowDialog.getLatestDialog() == before);
        assertEquals(1, rows.getAdapter().getItemCount());
        ((TextView) rows.getChildAt(0).findViewById(R.id.etQuantity)).setText("25");
        click(form, R.id.tv_submit);
        idleUntil(() -> find(dashboard, FragmentAddMaterialIndent.class) == null);
        JsonObject indent = row("material_indents", "indent_no", "IND-0001");
        // Saving the raiser's change keeps the indent Pending and stores the quantity 25.
        assertEquals("Pending", indent.get("status").getAsString());
        assertEquals(25.0, indent.getAsJsonArray("details").get(0).getAsJsonObject().get("quantity").getAsDouble(), 0.001);
    }

    @Test
    public void theRaiserRemovesASavedRowOfHisIndent() {
        // IND-0001 gets a second saved row (detail 3, 20 mm aggregate = material 6)
        row("material_indents", "indent_no", "IND-0001").getAsJsonArray("details").add(com.lannolio.backend.Db.obj(
                "detail_id", "3", "material_id", "6", "quantity", "10", "measurement_id", "4", "calculation_comment", "",
                "material_remarks", "", "document1", "", "document2", "", "rate", "1500", "tax", "5"));
        row("members", "member_id", "2").getAsJsonArray("plugin_ids").add("54");
        logIn(SUPERVISOR, SUPERVISOR_PASSWORD);
        openMaterialsFromDrawer();
        View list = screen(FragmentMaterialIndent.class);
        idleUntil(() -> texts(list).contains("IND-0001"));
        RecyclerView indents = list.findViewById(R.id.rv_material_entry);
        listRow(indents, "IND-0001").findViewById(R.id.ll_item_main).performClick();
        View form = screen(FragmentAddMaterialIndent.class);
        RecyclerView rows = form.findViewById(R.id.rvMaterial);
        // The form must show both saved rows before the second, 20 mm aggregate, is removed.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        click(listRow(rows, "20 mm aggregate"), R.id.aciRemove);
        // The list's adapter is captured before confirming, so the reload after the removal can be
        // recognised by a new adapter.
        RecyclerView.Adapter<?> loaded = indents.getAdapter();
        click(dialogWith(dashboard.getString(R.string.text_yes)), R.id.tv_yes);

        idleUntil(() -> find(dashboard, FragmentAddMaterialIndent.class) == null);
        com.google.gson.JsonArray details = row("material_indents", "indent_no", "IND-0001").getAsJsonArray("details");
        // Only detail 1 is left in the db after the saved row is removed.
        assertEquals(1, details.size());
        assertEquals("1", details.get(0).getAsJsonObject().get("detail_id").getAsString());

        // the list reloads, and the indent opens with the one row left
        idleUntil(() -> indents.getAdapter() != loaded);
        // Reopening IND-0001 after the reload must show one row, not the two it was opened with.
        listRow(indents, "IND-0001").findViewById(R.id.ll_item_main).performClick();
        RecyclerView left = screen(FragmentAddMaterialIndent.class).findViewById(R.id.rvMaterial);
        idleUntil(() -> left.getAdapter() != null && left.getChildCount() > 0);
        assertEquals(1, left.getAdapter().getItemCount());
    }

    @Test
    public void theRaisersUplineVerifiesHisIndentInItsForm() {
        // As the upline, the supervisor sees "Verify" on the form's submit button.
        View form = openIND0001AsItsUpline();
        assertEquals("Verify", shown(form, R.id.tv_submit));
        type(form, R.id.edt_verify_comment, "Sand quantity checked.");
        click(form, R.id.tv_submit);
        idleUntil(() -> "Verified".equals(row("material_indents", "indent_no", "IND-0001").get("status").getAsString()));
        JsonObject indent = row("material_indents", "indent_no", "IND-0001");
        // The verifier's member id 2 and the comment are stored with the indent.
        assertEquals("2", indent.get("verified_by").getAsString());
        assertEquals("Sand quantity checked.", indent.get("verify_comment").getAsString());
    }

    @Test
    public void aVerifyRetriedAfterANetworkFailureStillVerifies() {
        View form = openIND0001AsItsUpline();
        type(form, R.id.edt_verify_comment, "Sand quantity checked.");
        // The port is kept, so the backend can be started again where the app expects it.
        int port = backend.port();
        backend.stop();
        // Submitting while the backend is down leads to the retry dialog.
        click(form, R.id.tv_submit);
        Dialog retry = dialogWith(dashboard.getString(R.string.text_retry));
        backend = com.lannolio.backend.Backend.start(port);
        // The rows added by this helper went into the stopped backend's db, so they are added
        // again on the backend just started before the retry is sent.
        makeTheSupervisorTheUplineOfIND0001();
        click(retry, R.id.tv_yes);
        idleUntil(() -> "Verified".equals(row("material_indents", "indent_no", "IND-0001").get("status").getAsString()));
        // The comment typed before the failure must survive the retry.
        assertEquals("Sand quantity checked.", row("material_indents", "indent_no", "IND-0001").get("verify_comment").getAsString());
    }

    /** The supervisor, as the raiser's upline, opens IND-0001's form from the indent list. */
    private View openIND0001AsItsUpline() {
        // The seed changes are made before logging in, so the indent list the supervisor loads
        // already treats him as the raiser's upline.
        makeTheSupervisorTheUplineOfIND0001();
        logIn(SUPERVISOR, SUPERVISOR_PASSWORD);
        openMaterialsFromDrawer();
        View list = screen(FragmentMaterialIndent.class);
        idleUntil(() -> texts(list).contains("IND-0001"));
        listRow(list.findViewById(R.id.rv_material_entry), "IND-0001").findViewById(R.id.ll_item_main).performClick();
        View form = screen(FragmentAddMaterialIndent.class);
        RecyclerView rows = form.findViewById(R.id.rvMaterial);
        // Waits for row 0 to show the saved quantity of 20, the sign that IND-0001's details have
        // loaded into the form.
        idleUntil(() -> rows.getChildCount() > 0 && "20".equals(shown(rows.getChildAt(0), R.id.etQuantity)));
        return form;
    }

    /** IND-0001 raised by a site engineer who reports to the supervisor; the supervisor has the indent right. */
    private void makeTheSupervisorTheUplineOfIND0001() {
        // Adds a user with id 4 and a supervisor member row with id 5 whose reports_to list holds
        // "2", the supervisor's member id.
        backend.db.table("users").add(com.lannolio.backend.Db.obj("user_id", "4", "first_name", "Amit", "last_name", "Patil",
                "email", "engineer@demo-builders.example", "contact", "9000000004", "password", "Eng@1234",
                "aadhar_id", "", "image", "", "verified", "1"));
        backend.db.table("members").add(com.lannolio.backend.Db.obj("member_id", "5", "company_id", "1", "user_id", "4",
                "login_as", "supervisor", "designation", "Site engineer", "approved_status", "1", "notification_status", "1",
                "email_notification_status", "1", "reports_to", java.util.Collections.singletonList("2")));
        // Makes user 4 the raiser of IND-0001, and gives member 2 plugin 54 so that the supervisor
        // can open indents.
        row("material_indents", "indent_no", "IND-0001").addProperty("created_by", "4");
        row("members", "member_id", "2").getAsJsonArray("plugin_ids").add("54");
    }

    @Test
    public void decliningAnIndentAndVerifyingItAgain() {
        View details = openIndent("IND-0001");
        // Declining sets the status to Declined and closes the details screen; the list then shows
        // the Declined label.
        click(details, R.id.tv_decline);
        idleUntil(() -> "Declined".equals(row("material_indents", "indent_no", "IND-0001").get("status").getAsString()));
        idleUntil(() -> find(dashboard, FragmentViewIndentDetails.class) == null);
        idleUntil(() -> listTexts(screen(FragmentMaterialIndent.class).findViewById(R.id.rv_material_entry)).contains("Declined"));

        View again = openIndentFromList("IND-0001");
        // A declined indent reopens with Verify shown and Submit gone, and verifying it sets the
        // status to Verified.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_verify).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_submit).getVisibility());
        click(again, R.id.tv_verify);
        idleUntil(() -> "Verified".equals(row("material_indents", "indent_no", "IND-0001").get("status").getAsString()));
    }

    @Test
    public void pricingRefusesARequiredDateInsideTheLeadPeriod() {
        View details = openIndent("IND-0001");
        // A required date five days in the past is refused with "Maximum lead period is 2 days".
        pickDate(details, R.id.edt_required_date, -5);
        click(details, R.id.tv_submit);
        assertEquals("Maximum lead period is 2 days", snackbarIn(details));
        View pager = screen(com.lannolio.hajiriapplication.Fragment.FragmentDetailMaterialIndent.class).findViewById(R.id.vp_material_indent);
        // The refusal keeps the pager on its first page, so the purchase-order page is not
        // reached.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) pager).getCurrentItem());
    }

    @Test
    public void aRowIsPricedInItsEditorAndAZeroRateStopsSubmit() {
        View details = openIndent("IND-0001");
        // Opens the Crushed sand row's editor; a rate of 0 is accepted by the editor but stops
        // submit with the "enter material rate" message.
        Dialog editor = openIndentRow(details, "Crushed sand");
        ((TextView) editor.findViewById(R.id.tvRate)).setText("0");
        click(editor, R.id.tvClose);
        click(details, R.id.tv_submit);
        assertEquals(dashboard.getString(R.string.text_enter_materialrate), snackbarIn(details));

        // The submit refusal opens the row editor again, so it is taken as the latest dialog
        // instead of being tapped open.
        editor = dialog();
        ((TextView) editor.findViewById(R.id.tvRate)).setText("2000");
        // At rate 2000 the editor shows 42000.0, while the table beside it later shows 40000.0,
        // the 20 units times 2000.
        assertEquals("42000.0", shown(editor.getWindow().getDecorView(), R.id.tvAmount));
        click(editor, R.id.tvClose);
        idleUntil(() -> texts(details).contains("40000.0"));
        click(details, R.id.tv_submit);
        View po = screen(FragmentViewPODetails.class);
        idleUntil(() -> po.isShown());
        click(po, R.id.tv_submit);
        idleUntil(() -> "Approved".equals(row("material_indents", "indent_no", "IND-0001").get("status").getAsString()));
        JsonObject detail = row("material_indents", "indent_no", "IND-0001").getAsJsonArray("details").get(0).getAsJsonObject();
        // The approved indent stores the rate 2000 on its first detail.
        assertEquals(2000.0, detail.get("rate").getAsDouble(), 0.001);
    }

    @Test
    public void termsAreAddedUntickedAndDeletedForThePurchaseOrder() {
        // Two terms are seeded; typing a new one turns the dialog's close button into "Add", and
        // tapping it saves the term.
        Dialog terms = openTerms("IND-0001");
        type(terms.getWindow().getDecorView(), R.id.edtTermsCondition, "Unload with own labour.");
        assertEquals("Add", shown(terms.getWindow().getDecorView(), R.id.tvClose));
        click(terms, R.id.tvClose);
        idleUntil(() -> termDescriptions("IND-0001").contains("Unload with own labour."));

        RecyclerView rows = terms.findViewById(R.id.rvTerms);
        // Three rows confirm the new term joined the two seeded ones.
        idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        click(listRow(rows, "Rates include loading, transport and unloading at site."), R.id.cbTermsConditions);
        // Unticking a term is saved at once as status "0" on that term in the db.
        idleUntil(() -> "0".equals(term("IND-0001", "Rates include loading, transport and unloading at site.").get("status").getAsString()));

        // Deleting asks for confirmation; the term then leaves the db.
        click(listRow(rows, "Unload with own labour."), R.id.ll_delete);
        tap(dialogWith(dashboard.getString(R.string.text_yes)), dashboard.getString(R.string.text_yes));
        idleUntil(() -> !termDescriptions("IND-0001").contains("Unload with own labour."));
    }

    @Test
    public void aTermIsReworded() {
        Dialog terms = openTerms("IND-0001");
        RecyclerView rows = terms.findViewById(R.id.rvTerms);
        // The first tap on the edit icon makes the row's text editable.
        View term = listRow(rows, "Delivery at site within the lead period of each material.");
        click(term, R.id.ll_edit);
        // The row is looked up again after the edit tap, because the list may rebind and hand out
        // a new row view.
        term = listRow(rows, "Delivery at site within the lead period of each material.");
        type(term, R.id.edt_terms_name, "Delivery at site within 5 days.");
        // The second tap on the edit icon saves the new wording, which replaces the old one in the
        // db.
        click(term, R.id.ll_edit);
        idleUntil(() -> termDescriptions("IND-0001").contains("Delivery at site within 5 days."));
        assertFalse(termDescriptions("IND-0001").contains("Delivery at site within the lead period of each material."));
    }

    @Test
    public void anApprovedIndentsPurchaseOrderIsDownloadedAndMailed() {
        View details = openIndent("IND-0002");
        // The PDF is written into a "Hajiri" folder in the app's external cache; the test waits
        // for a file named POAndMailReport*.pdf.
        File dir = new File(dashboard.getExternalCacheDir(), "Hajiri");
        click(details, R.id.tv_dowanloadPO);
        idleUntil(() -> dir.exists() && dir.list((d, n) -> n.startsWith("POAndMailReport") && n.endsWith(".pdf")).length > 0);
        File pdf = dir.listFiles((d, n) -> n.startsWith("POAndMailReport") && n.endsWith(".pdf"))[0];
        assertTrue(pdf.length() > 0);

        // Mailing the vendor stores a po_mails row for indent id 2, the id of IND-0002.
        click(details, R.id.tv_mailVendor);
        idleUntil(() -> !backend.db.table("po_mails").isEmpty());
        assertEquals("2", backend.db.table("po_mails").get(0).get("indent_id").getAsString());
    }

    @Test
    public void onlyAnApprovedIndentsRowOffersThePurchaseOrder() {
        View list = openIndents();
        RecyclerView rows = list.findViewById(R.id.rv_material_entry);
        // Only approved indents offer the download in their list row: visible for IND-0002, not
        // shown for the pending IND-0001.
        assertEquals(View.VISIBLE, listRow(rows, "IND-0002").findViewById(R.id.tv_po_download).getVisibility());
        assertFalse(listRow(rows, "IND-0001").findViewById(R.id.tv_po_download).isShown());
    }

    @Test
    public void aTermCannotBeSavedEmpty() {
        Dialog terms = openTerms("IND-0001");
        RecyclerView rows = terms.findViewById(R.id.rvTerms);
        // Opens the first term for editing, clears it and tries to save.
        click(listRow(rows, "Delivery at site within the lead period of each material."), R.id.ll_edit);
        View term = listRow(rows, "Delivery at site within the lead period of each material.");
        type(term, R.id.edt_terms_name, "");
        click(term, R.id.ll_edit);
        // An empty term is refused with a snackbar on the purchase-order page, and the old wording
        // stays in the db.
        assertEquals(dashboard.getString(R.string.text_enter_terms_condition), snackbarIn(screen(FragmentViewPODetails.class)));
        assertTrue(termDescriptions("IND-0001").contains("Delivery at site within the lead period of each material."));
    }

    @Test
    public void thePurchaseOrderIsDownloadedFromItsListRow() {
        View list = openIndents();
        File dir = new File(dashboard.getExternalCacheDir(), "Hajiri");
        // The download icon in the list row must produce the same non-empty PDF as the details
        // screen does.
        click(listRow(list.findViewById(R.id.rv_material_entry), "IND-0002"), R.id.tv_po_download);
        idleUntil(() -> dir.exists() && dir.list((d, n) -> n.startsWith("POAndMailReport") && n.endsWith(".pdf")).length > 0);
        assertTrue(dir.listFiles((d, n) -> n.endsWith(".pdf"))[0].length() > 0);
    }

    /** Indent list → row → tab "Indent Details", once its rows are drawn. */
    private View openIndent(String number) {
        // Logs in and loads the indent list first; openIndentFromList then opens the given indent.
        openIndents();
        return openIndentFromList(number);
    }

    private View openIndentFromList(String number) {
        View list = screen(FragmentMaterialIndent.class);
        // Waits until the number is in the list, so the row lookup does not scan a list that is
        // still empty.
        idleUntil(() -> listTexts(list.findViewById(R.id.rv_material_entry)).contains(number));
        listRow(list.findViewById(R.id.rv_material_entry), number).findViewById(R.id.ll_item_main).performClick();
        View details = screen(FragmentViewIndentDetails.class);
        // The details screen counts as loaded once it shows the number, more than ten texts and a
        // non-empty vendor name, as the supplier comes from a separate call.
        idleUntil(() -> texts(details).contains(number) && texts(details).size() > 10
                && ((TextView) details.findViewById(R.id.tvVenderName)).getText().length() > 0);
        return details;
    }

    /** Taps the material's row of the indent table; returns the row editor once it shows. */
    private Dialog openIndentRow(View details, String material) {
        // The latest dialog before the tap is kept, so only a new, showing dialog with a rate
        // field is taken as the row editor.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(details, material);
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvRate) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Indent → Submit → PO Details → "Add T&C"; returns the terms dialog. */
    private Dialog openTerms(String number) {
        // Goes Indent → Submit → purchase-order page → "Add T&C", then waits for the terms list to
        // have rows.
        View details = openIndent(number);
        click(details, R.id.tv_submit);
        View po = screen(FragmentViewPODetails.class);
        idleUntil(() -> po.isShown());
        click(po, R.id.tvAddTC);
        Dialog terms = dialog();
        RecyclerView rows = terms.findViewById(R.id.rvTerms);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return terms;
    }

    /**
     * Reads the terms straight from the indent's db row, in stored order; a missing indent fails
     * in row.
     */
    private List<String> termDescriptions(String indentNo) {
        List<String> out = new ArrayList<>();
        for (com.google.gson.JsonElement t : row("material_indents", "indent_no", indentNo).getAsJsonArray("terms")) {
            out.add(t.getAsJsonObject().get("description").getAsString());
        }
        return out;
    }

    /**
     * Returns the first term whose description matches exactly; no match fails the test with the
     * description in the message.
     */
    private JsonObject term(String indentNo, String description) {
        for (com.google.gson.JsonElement t : row("material_indents", "indent_no", indentNo).getAsJsonArray("terms")) {
            if (t.getAsJsonObject().get("description").getAsString().equals(description)) return t.getAsJsonObject();
        }
        throw new AssertionError("no term " + description);
    }

    /**
     * The admin's Materials screen opens on the indent list itself, so no tile is tapped; IND-0002
     * showing proves it has loaded.
     */
    private View openIndents() {
        openMaterials();
        View list = screen(FragmentMaterialIndent.class);
        idleUntil(() -> texts(list).contains("IND-0002"));
        return list;
    }

    /** The new-indent form with today as the indent date. */
    private View openNewIndent() {
        // Today is set as the indent date, because the form refuses rows until an indent date is
        // set.
        View list = openIndents();
        click(list, R.id.floating_action_button);
        View form = screen(FragmentAddMaterialIndent.class);
        pickDate(form, R.id.edt_indent_date, 0);
        return form;
    }

    /**
     * Fills row 0 in a fixed order: category, then material, then unit, then the quantity, which
     * is set directly so a blank can be passed.
     */
    private void fillIndentRow(View form, String category, String material, String unit, String quantity) {
        RecyclerView rows = form.findViewById(R.id.rvMaterial);
        idleUntil(() -> rows.getChildCount() > 0);
        choose(rows.getChildAt(0), R.id.tv_material_category_name, category);
        choose(rows.getChildAt(0), R.id.tv_material_name, material);
        choose(rows.getChildAt(0), R.id.tvType, unit);
        ((TextView) rows.getChildAt(0).findViewById(R.id.etQuantity)).setText(quantity);
        idleUntil(() -> true);
    }

    /** Opens the date field's picker and sets today plus the given days. */
    private void pickDate(View form, int field, int daysFromToday) {
        click(form, field);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        Calendar c = Calendar.getInstance();
        // Adds days to the current date; a negative count moves back, and Calendar rolls month and
        // year over.
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button is what passes the date to the form; updateDate alone only
        // moves the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    // ---------------------------------------------------------------- navigation helpers

    private ActivityDashboard logIn() {
        // Logs in with the admin account.
        return logIn(ADMIN, ADMIN_PASSWORD);
    }

    private ActivityDashboard logIn(String email, String password) {
        // Keeps the new dashboard in the field, so every later helper works on the activity just
        // started.
        dashboard = logInToDashboard(email, password);
        return dashboard;
    }

    private FragmentMaterials openMaterials() {
        // Each call logs in again, so a helper that calls it starts from a fresh dashboard.
        logIn();
        return openMaterialsFromDrawer();
    }

    private FragmentMaterials openMaterialsFromDrawer() {
        // The Materials link is in the navigation drawer's header view, not in its menu, so it is
        // clicked through the header.
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.ll_menu_materials).performClick();
        idleUntil(() -> find(dashboard, FragmentMaterials.class) != null);
        return find(dashboard, FragmentMaterials.class);
    }

    /** The view of the shown fragment of that class, once it exists. */
    private View screen(Class<? extends Fragment> cls) {
        // Waits until find returns the fragment, then returns its view; find only matches
        // fragments that have a view.
        idleUntil(() -> find(dashboard, cls) != null);
        return find(dashboard, cls).getView();
    }

    /** The first shown fragment of that class that is not being removed (hides AppTestBase.find). */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
        // Starts the search in the activity's own fragment manager and goes down into child
        // managers through the private overload.
        return find(a.getSupportFragmentManager().getFragments(), cls);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> cls) {
        // Depth first: a fragment that matches wins over its children, and a fragment being
        // removed is skipped, so a closing screen is not taken for the new one.
        for (Fragment f : fragments) {
            if (cls.isInstance(f) && f.getView() != null && !f.isRemoving()) return (T) f;
            // Only added fragments are searched inside, since their child managers may hold the
            // screens of tabs and pagers.
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager().getFragments(), cls);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** The dialog shown last (list pickers, row editors). */
    private static Dialog dialog() {
        // Waits for a dialog that is showing, so a dialog dismissed earlier is not returned.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The shown dialog that shows the text (a progress dialog may come first). */
    private static Dialog dialogWith(String text) {
        // Only the latest dialog is checked; if a progress dialog is the latest, the wait goes on
        // until a dialog showing the text appears after it.
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && viewWithText(d.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    // ---------------------------------------------------------------- view helpers

    private static void click(View root, int id) {
        // The always-true wait ends at its first check and gives the click's queued work one
        // chance to run before the caller goes on.
        root.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    private static void click(Dialog d, int id) {
        // Same as the view version, but the id is looked up in the dialog's content.
        d.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    /**
     * Opens a picker by its field and taps the entry; if the picker opened before its list arrived
     * from the backend, closes it and opens it again, as a user would.
     */
    private static void choose(View parent, int field, String entry) {
        // Gives the picker 10 seconds in all to come up with the entry before the test fails.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The latest dialog before the click is kept, so a picker counts only if the click
            // opened a new one.
            Dialog before = ShadowDialog.getLatestDialog();
            click(parent, field);
            Dialog picker = ShadowDialog.getLatestDialog();
            if (picker != null && picker != before && picker.isShowing()) {
                // Polls up to 50 times for the entry to appear in the open picker before giving up
                // on it.
                for (int i = 0; i < 50 && viewWithText(picker.getWindow().getDecorView(), entry) == null; i++) idleUntil(() -> true);
                if (viewWithText(picker.getWindow().getDecorView(), entry) != null) {
                    tap(picker, entry);
                    return;
                }
                // The picker opened without the entry is dismissed, so the next round opens a
                // fresh one that reads the loaded list.
                picker.dismiss();
            }
            // Past the deadline the test fails; otherwise it sleeps 50 ms and tries again.
            if (System.currentTimeMillis() > end) fail("no picker entry " + entry);
            sleepAndIdle();
        }
    }

    /**
     * A short real sleep lets a backend response arrive before the main thread is idled again.
     */
    private static void sleepAndIdle() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idleUntil(() -> true);
    }

    /** Taps the shown text the way a finger would: the nearest view that takes clicks gets it. */
    private static void tap(Dialog d, String text) {
        // Taps inside the dialog's whole window, title and buttons included.
        tap(d.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        // Waits for the text to be visible, then climbs from its view to the nearest parent that
        // has a click listener or is clickable.
        idleUntil(() -> viewWithText(root, text) != null);
        View v = viewWithText(root, text);
        while (!v.hasOnClickListeners() && !v.isClickable()) {
            // Reaching a parent that is not a View means nothing above the text takes clicks, and
            // the test fails.
            if (!(v.getParent() instanceof View)) fail("nothing takes a tap on " + text);
            v = (View) v.getParent();
        }
        v.performClick();
        idleUntil(() -> true);
    }

    private static View viewWithText(View v, String text) {
        // A hidden or gone view is skipped with all of its children, so text that is not on screen
        // is never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Compares the trimmed text exactly, so "Verified" does not match a longer label that
        // holds it.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = viewWithText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The item view of a list row that shows the text, scrolled into view. */
    private static View listRow(RecyclerView rv, String text) {
        // Scrolls to each position in turn, because RecyclerView only has views for the rows on
        // screen.
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter<?> scanned = rv.getAdapter();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            idleUntil(() -> true);
            // Every row on screen is checked after each scroll, and the first row whose subtree
            // shows the text is returned.
            for (int c = 0; c < rv.getChildCount(); c++) {
                if (viewWithText(rv.getChildAt(c), text) != null) return rv.getChildAt(c);
            }
        }
        // A later response may have replaced the list while it was scanned: scan the new one.
        if (rv.getAdapter() != scanned) return listRow(rv, text);
        throw new AssertionError("no row shows " + text + ": " + listTexts(rv));
    }

    /** Every text of every row of the list, scrolling through it; none while the list is not set yet. */
    private static List<String> listTexts(RecyclerView rv) {
        // A row that stays on screen across several scroll positions is visited more than once, so
        // the result can hold repeats; callers only test it with contains.
        List<String> out = new ArrayList<>();
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            idleUntil(() -> true);
            for (int c = 0; c < rv.getChildCount(); c++) collect(rv.getChildAt(c), out);
        }
        return out;
    }

    /** The snackbar text in root's whole window, or null (hides AppTestBase.snackbarIn). */
    protected static String snackbarIn(View root) {
        // Searches from the window's root view, so a snackbar shown anywhere in the same window is
        // found; the text is returned untrimmed.
        View v = root.getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    // ---------------------------------------------------------------- backend helpers

    private JsonObject find(String table, String key, String value) {
        // Scans the table in stored order and returns the first row whose key, read as a string,
        // equals the value; a row without the key is skipped.
        for (JsonObject r : backend.db.table(table)) {
            if (r.has(key) && r.get(key).getAsString().equals(value)) return r;
        }
        return null;
    }

    /** The row with the highest numeric id. */
    private JsonObject newest(String table, String idKey) {
        // Compares ids as numbers, so "10" counts as newer than "9"; an empty table gives null.
        JsonObject best = null;
        for (JsonObject r : backend.db.table(table)) {
            if (best == null || r.get(idKey).getAsLong() > best.get(idKey).getAsLong()) best = r;
        }
        return best;
    }

    private JsonObject row(String table, String key, String value) {
        // Like find, but fails the test with the table, key and value when no row matches.
        JsonObject r = find(table, key, value);
        assertNotNull(table + " has no " + key + "=" + value, r);
        return r;
    }

    // ---------------------------------------------------------------- entry rows changed before submit

    @Test
    public void aRowDeletedBeforeSubmitIsNotRecorded() {
        // Two rows are added, and item 1 of the first row's menu deletes it; only PPC cement,
        // material id 2, must be stored.
        View details = entryDetailsFor("CH-81");
        addEntryRow(details, "Cement", "OPC 53 grade cement", "25");
        addEntryRow(details, "Cement", "PPC cement", "10");
        entryRowMenu(details, "OPC 53 grade cement").performItemClick(1);
        click(details, R.id.tv_submit);

        idleUntil(() -> find("material_entries", "challan_no", "CH-81") != null);
        com.google.gson.JsonArray rows = row("material_entries", "challan_no", "CH-81").getAsJsonArray("details");
        assertEquals(rows.toString(), 1, rows.size());
        assertEquals("2", rows.get(0).getAsJsonObject().get("material_id").getAsString());
    }

    @Test
    public void aRowEditedBeforeSubmitIsRecordedAsEdited() {
        View details = entryDetailsFor("CH-82");
        addEntryRow(details, "Cement", "OPC 53 grade cement", "25");
        // Item 0 of the row menu opens the row for editing; the quantity changed there from 25 to
        // 30 must be what is stored.
        entryRowMenu(details, "OPC 53 grade cement").performItemClick(0);
        Dialog update = dialog();
        ((TextView) update.findViewById(R.id.edt_quantity)).setText("30");
        click(update, R.id.tv_add);
        click(details, R.id.tv_submit);

        idleUntil(() -> find("material_entries", "challan_no", "CH-82") != null);
        JsonObject detail = row("material_entries", "challan_no", "CH-82").getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(30.0, detail.get("quantity").getAsDouble(), 0.001);
    }

    @Test
    public void aRowAddedWithoutPickingAUnitKeepsItsMaterialsUnit() {
        // The first row is given the unit Kg, the second row none; the second must not take Kg
        // from the first row.
        View details = entryDetailsFor("CH-83");
        click(details, R.id.ll_add_material);
        Dialog first = dialog();
        choose(first.getWindow().getDecorView(), R.id.tv_material_category, "Cement");
        choose(first.getWindow().getDecorView(), R.id.tv_material_name, "OPC 53 grade cement");
        choose(first.getWindow().getDecorView(), R.id.tv_unit, "Kg");
        ((TextView) first.findViewById(R.id.edt_quantity)).setText("500");
        click(first, R.id.tv_add);
        addEntryRow(details, "Cement", "PPC cement", "10");
        click(details, R.id.tv_submit);

        idleUntil(() -> find("material_entries", "challan_no", "CH-83") != null);
        JsonObject ppc = row("material_entries", "challan_no", "CH-83").getAsJsonArray("details").get(1).getAsJsonObject();
        assertEquals("2", ppc.get("material_id").getAsString());
        // The test accepts measurement id "0" or "1" for PPC cement.
        assertTrue(ppc.toString(), java.util.Arrays.asList("0", "1").contains(ppc.get("measurement_id").getAsString()));
    }

    /** Taps the option icon of the entry row showing the material; returns its edit/delete/view menu. */
    private androidx.appcompat.widget.ListPopupWindow entryRowMenu(View details, String material) {
        // The menu is read from the add fragment's field named popupWindowAdapter through the
        // field helper, and is returned once it is showing.
        click(listRow(details.findViewById(R.id.rv_material_details), material), R.id.aci_option);
        androidx.appcompat.widget.ListPopupWindow menu = (androidx.appcompat.widget.ListPopupWindow)
                field(find(dashboard, FragmentMaterialEntryAddMDNew.class), "popupWindowAdapter");
        idleUntil(menu::isShowing);
        return menu;
    }

    @Test
    public void theIssueAgenciesThatFailedToLoadAreLoadedOnRetry() {
        // The backend is stopped after Materials opens but before the issue tile is tapped, so the
        // calls made by the issue screen fail.
        openMaterials();
        int port = backend.port();
        backend.stop();
        tap(screen(FragmentMaterials.class), dashboard.getString(R.string.text_material_issue));
        String title = dashboard.getString(R.string.text_retry_network_call_title);
        List<Dialog> retries = new ArrayList<>();
        // Waits until exactly two retry dialogs are showing, then answers both once the backend is
        // back on the same port.
        idleUntil(() -> {
            retries.clear();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && viewWithText(d.getWindow().getDecorView(), title) != null) retries.add(d);
            }
            return retries.size() == 2;
        });
        backend = com.lannolio.backend.Backend.start(port);
        for (Dialog retry : retries) click(retry, R.id.tv_yes);

        View list = screen(FragmentMaterialIssue.class);
        idleUntil(() -> texts(list).contains("ISS-0002"));
        FragmentMaterialIssue issue = find(dashboard, FragmentMaterialIssue.class);
        // The agency list is read from the fragment's field named agencyDetailArrayList; once it
        // is filled, the filter dialog must offer the second agency.
        idleUntil(() -> !((List<?>) field(issue, "agencyDetailArrayList")).isEmpty());
        dashboard.aciFilter.performClick();
        Dialog filter = dialogWith("Verified");
        assertNotNull(viewWithText(filter.getWindow().getDecorView(), "Shinde Formwork Services"));
    }

    // ---------------------------------------------------------------- entry photos, more entry, issue, indent and PO cases

    @Test
    public void aPhotoAddedToAnEntrysSecondRowStaysWithThatRow() {
        // Gives SBM-311 a second detail for cement, so the entry has a brick row and a cement row.
        row("material_entries", "challan_no", "SBM-311").getAsJsonArray("details").add(com.lannolio.backend.Db.obj(
                "material_id", "1", "quantity", "10", "measurement_id", "1", "rate", "380", "image", ""));
        View list = openEntries();
        listRow(list.findViewById(R.id.rv_material_entry), "SBM-311").findViewById(R.id.ll_item_main).performClick();
        View verify = screen(FragmentMaterialVerifyEntryNew.class);
        idleUntil(() -> texts(verify).contains("OPC 53 grade cement"));
        click(listRow(verify.findViewById(R.id.rv_material_details), "OPC 53 grade cement"), R.id.aci_option);
        Dialog cement = dialog();
        // The photo goes on the cement row; the brick row is then opened and closed unchanged.
        attachPhotoFromGallery(dashboard, cement.findViewById(R.id.aci_add_material_image));
        click(cement, R.id.tv_add);
        click(listRow(verify.findViewById(R.id.rv_material_details), "Red brick"), R.id.aci_option);
        click(dialog(), R.id.tv_add);
        click(verify, R.id.tv_verify);

        idleUntil(() -> "Verified".equals(row("material_entries", "challan_no", "SBM-311").get("status").getAsString()));
        com.google.gson.JsonArray details = row("material_entries", "challan_no", "SBM-311").getAsJsonArray("details");
        // After verifying, detail 0 keeps its empty image, while detail 1, the cement row, holds
        // the photo.
        assertEquals("", details.get(0).getAsJsonObject().get("image").getAsString());
        assertFalse(details.get(1).getAsJsonObject().get("image").getAsString().isEmpty());
    }

    @Test
    public void aVerifiedEntrysRateIsSelectedAndRetyped() {
        View list = openEntries();
        listRow(list.findViewById(R.id.rv_material_entry), "SCT-1001").findViewById(R.id.ll_item_main).performClick();
        View approved = screen(FragmentMaterialApprovedEntryNew.class);
        idleUntil(() -> texts(approved).contains("SCT-1001"));
        click(listRow(approved.findViewById(R.id.rv_material_details), "OPC 53 grade cement"), R.id.aci_option);
        TextView rate = dialog().findViewById(R.id.edt_rate);
        // Replaces the whole text of the rate field, as selecting it and typing over it would, and
        // expects exactly "385.50".
        rate.getEditableText().replace(0, rate.length(), "385.50");
        assertEquals("385.50", rate.getText().toString());
    }

    @Test
    public void pickingAMaterialInAnIssueRowShowsItsStockAndTakesAQuantity() {
        View verify = openIssue("ISS-0002");
        click(verify, R.id.aci_option);
        Dialog editor = dialog();
        // Picking a material in the row editor shows its available quantity in the note.
        choose(editor.getWindow().getDecorView(), R.id.tv_material_name, "TMT bar 8 mm");
        TextView note = editor.findViewById(R.id.tv_quantity_note);
        idleUntil(() -> note.getText().toString().startsWith("Note : Available quantity "));
        ((TextView) editor.findViewById(R.id.edt_quantity)).setText("100");
        idleUntil(() -> true);
        // The note reads "Note : Available quantity <n> …", so the fifth word is the number; it
        // must stay 1500 after a quantity of 100 is typed.
        assertEquals(note.getText().toString(), 1500.0, Double.parseDouble(note.getText().toString().split(" ")[4]), 0.001);
    }

    @Test
    public void scrollingToTheEndOfTheIndentListLoadsTheNextPage() {
        // Ten copies of IND-0001 are inserted as IND-0003 to IND-0012; %04d pads the number to
        // four digits.
        for (int n = 3; n <= 12; n++) {
            JsonObject copy = row("material_indents", "indent_no", "IND-0001").deepCopy();
            copy.addProperty("indent_no", String.format("IND-%04d", n));
            backend.db.insert("material_indents", "indent_id", copy);
        }
        openMaterials();
        RecyclerView rows = screen(FragmentMaterialIndent.class).findViewById(R.id.rv_material_entry);
        // The highest new number shows first; IND-0001 appearing later means scrolling to the end
        // loaded another page.
        idleUntil(() -> listTexts(rows).contains("IND-0012"));
        idleUntil(() -> listTexts(rows).contains("IND-0001"));
        assertTrue(listTexts(rows).contains("IND-0002"));
    }

    @Test
    public void thePurchaseOrderOfASearchedIndentRowIsDownloaded() {
        // A third indent, IND-0003, is added so that the search has a row to filter out.
        JsonObject copy = row("material_indents", "indent_no", "IND-0001").deepCopy();
        copy.addProperty("indent_no", "IND-0003");
        backend.db.insert("material_indents", "indent_id", copy);
        View list = openIndents();
        RecyclerView rows = list.findViewById(R.id.rv_material_entry);
        dashboard.aciSearch.performClick();
        TextView search = dashboard.findViewById(R.id.edt_search_attendance);
        search.setText("IND-0002");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The search is done once one row is left, and the download must work from that filtered
        // row.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        File dir = new File(dashboard.getExternalCacheDir(), "Hajiri");
        click(listRow(rows, "IND-0002"), R.id.tv_po_download);
        idleUntil(() -> dir.exists() && dir.list((d, n) -> n.startsWith("POAndMailReport") && n.endsWith(".pdf")).length > 0);
        assertTrue(dir.listFiles((d, n) -> n.endsWith(".pdf"))[0].length() > 0);
    }

    @Test
    public void aPhotoAddedToAnIssuesSecondRowIsStoredWithThatRow() {
        // ISS-0002 gets a second detail for 5 cement bags, so the photo goes on the second row.
        JsonObject cement = new JsonObject();
        cement.addProperty("material_id", "1");
        cement.addProperty("quantity", "5");
        cement.addProperty("measurement_id", "1");
        cement.addProperty("activity_id", "4");
        cement.addProperty("image", "");
        row("material_issues", "issue_no", "ISS-0002").getAsJsonArray("details").add(cement);
        View verify = openIssue("ISS-0002");
        click(listRow(verify.findViewById(R.id.rvMaterial), "OPC 53 grade cement"), R.id.aci_option);
        Dialog editor = dialog();
        attachPhotoFromGallery(dashboard, editor.findViewById(R.id.aci_add_material_image));
        click(editor, R.id.tv_update);
        click(verify, R.id.tv_verify);
        awaitSaved(dashboard, () -> "Verified".equals(row("material_issues", "issue_no", "ISS-0002").get("status").getAsString()));
        com.google.gson.JsonArray details = row("material_issues", "issue_no", "ISS-0002").getAsJsonArray("details");
        assertEquals("", details.get(0).getAsJsonObject().get("image").getAsString());
        // The first row's image stays empty, while the second row's stored path starts with
        // "files/".
        assertTrue(details.get(1).getAsJsonObject().get("image").getAsString().startsWith("files/"));
    }

    @Test
    public void aQuantityBegunWithAPointIsTakenForAVerifiedIssue() {
        View list = openIssues();
        listRow(list.findViewById(R.id.rv_material_issue), "ISS-0001").findViewById(R.id.ll_item_main).performClick();
        View approved = screen(FragmentMaterialApprovedIssueNew.class);
        idleUntil(() -> texts(approved).contains("OPC 53 grade cement"));
        click(approved, R.id.aci_option);
        Dialog editor = dialog();
        TextView quantity = editor.findViewById(R.id.edt_quantity);
        // The field is first given "." and then ".5", as typing would; the stored quantity must be
        // 0.5.
        quantity.setText(".");
        quantity.setText(".5");
        idleUntil(() -> true);
        click(editor, R.id.tv_update);
        click(approved, R.id.tv_verify);
        awaitSaved(dashboard, () -> row("material_issues", "issue_no", "ISS-0001").getAsJsonArray("details").get(0).getAsJsonObject().get("quantity").getAsDouble() == 0.5);
    }

    @Test
    public void theLocationDialogOfAnIssueUsedOutsideTheSiteKeepsOutsideChosen() {
        // ISS-0002 is made an outside issue for project 2 without a location, and its location
        // dialog must open with the outside option checked.
        JsonObject issue = row("material_issues", "issue_no", "ISS-0002");
        issue.addProperty("consumption_place", "outsite");
        issue.addProperty("consumption_project", "2");
        issue.addProperty("location_id", "");
        View verify = openIssue("ISS-0002");
        click(verify, R.id.aci_edit_location);
        Dialog location = dialog();
        assertTrue(((android.widget.RadioButton) location.findViewById(R.id.rdooutsite)).isChecked());
        click(location, R.id.tvSubmit);
        // Submitting with outside chosen closes the dialog.
        assertFalse(location.isShowing());
    }

    @Test
    public void anIssuesQuantityIsSelectedAndRetyped() {
        View verify = openIssue("ISS-0002");
        click(verify, R.id.aci_option);
        TextView quantity = dialog().findViewById(R.id.edt_quantity);
        // The whole quantity is replaced, and the field must hold exactly "20.25".
        quantity.setText("12.5");
        quantity.getEditableText().replace(0, quantity.length(), "20.25");
        assertEquals("20.25", quantity.getText().toString());
    }

    @Test
    public void aRateTypedAfterTheQuantityIsClearedLeavesTheAmountAtZero() {
        View details = openIndent("IND-0001");
        Dialog editor = openIndentRow(details, "Crushed sand");
        ((TextView) editor.findViewById(R.id.etQuantity)).setText("");
        ((TextView) editor.findViewById(R.id.tvRate)).setText("2000");
        // With the quantity cleared, typing a rate gives an amount of "0.0".
        assertEquals("0.0", shown(editor.getWindow().getDecorView(), R.id.tvAmount));
    }

    @Test
    public void aTermDeletedAfterAnotherIsAddedLeavesThePurchaseOrderPage() {
        Dialog terms = openTerms("IND-0001");
        // A third term is added, then a seeded one is deleted, leaving two.
        type(terms.getWindow().getDecorView(), R.id.edtTermsCondition, "Unload with own labour.");
        click(terms, R.id.tvClose);
        RecyclerView rows = terms.findViewById(R.id.rvTerms);
        idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        click(listRow(rows, "Rates include loading, transport and unloading at site."), R.id.ll_delete);
        tap(dialogWith(dashboard.getString(R.string.text_yes)), dashboard.getString(R.string.text_yes));
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);

        // The purchase-order page's own terms list must show what is left: the delivery term stays
        // and the deleted one is gone.
        String page = String.join("|", listTexts(screen(FragmentViewPODetails.class).findViewById(R.id.rvTerms)));
        assertTrue(page, page.contains("Delivery at site within the lead period of each material."));
        assertFalse(page, page.contains("Rates include loading, transport and unloading at site."));
    }
}
