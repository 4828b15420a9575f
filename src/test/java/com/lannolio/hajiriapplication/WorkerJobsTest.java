package com.lannolio.hajiriapplication;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lannolio.backend.Db;
import com.lannolio.hajiriapplication.Fragment.FragmentAddCategory;
import com.lannolio.hajiriapplication.Fragment.FragmentAddWorker;
import com.lannolio.hajiriapplication.Fragment.FragmentAttendance;
import com.lannolio.hajiriapplication.Fragment.FragmentAttendanceRegister;
import com.lannolio.hajiriapplication.Fragment.FragmentBioMetricMarkAttendanceList;
import com.lannolio.hajiriapplication.Fragment.FragmentDashboard;
import com.lannolio.hajiriapplication.Fragment.FragmentEditWorker;
import com.lannolio.hajiriapplication.Fragment.FragmentHajiriVariation;
import com.lannolio.hajiriapplication.Fragment.FragmentMakePayment;
import com.lannolio.hajiriapplication.Fragment.FragmentMarkAttendance;
import com.lannolio.hajiriapplication.Fragment.FragmentMarkAttendanceList;
import com.lannolio.hajiriapplication.Fragment.FragmentWorker;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetails;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetailsAttendance;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetailsAttendanceMA;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetailsAttendanceWR;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetailsTransaction;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetailsTransactionMA;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerDetailsTransactionWR;
import com.lannolio.hajiriapplication.Fragment.FragmentWorkerRegister;
import com.rentevan.mfs100.MFS100;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormatSymbols;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W1-W17: workers, attendance and labour payments, against the backend stand-in. */
@Config(instrumentedPackages = "me.dm7.barcodescanner.zbar", shadows = WorkerJobsTest.ShadowZBarScannerView.class)
public class WorkerJobsTest extends AppTestBase {

    /**
     * Stands in for the native half of the zbar scanner view (libiconv / libzbarjni exist only for
     * Android devices): no library is loaded and no decoder is set up. Tests hand the decoded text
     * to the activity's ResultHandler, as the view does when the camera reads a code.
     */
    @Implements(ZBarScannerView.class)
    public static class ShadowZBarScannerView extends ShadowViewGroup {
        /**
         * An empty replacement for the class's static initializer keeps the native libraries from
         * being loaded when the view class is first touched.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        /**
         * setupScanner is emptied too, so no decoder is created; results reach the activity only
         * through scan below.
         */
        @Implementation
        protected void setupScanner() {
        }
    }

    // ---------------------------------------------------------------- helpers

    @Before
    public void freshDevice() throws Exception {
        // Each test starts with the reader unplugged; openBiometric plugs it in when a test needs
        // it.
        MFS100.SimulatedReader.reset(); // no fingerprint reader plugged in
    }

    @After
    public void unplugFingerprintReader() {
        // Reset again afterwards, so a test that attached the reader leaves no reader behind.
        MFS100.SimulatedReader.reset();
    }

    /** Logs in as the admin through ActivityLogin and opens the dashboard it starts. */
    private ActivityDashboard dashboard() {
        // Uses the admin credentials declared in StartJobsTest.
        return logInToDashboard(StartJobsTest.ADMIN, StartJobsTest.ADMIN_PASSWORD);
    }

    /**
     * Advances only the looper's virtual clock. Unlike settle, hardly any real time passes, so
     * answers still being prepared on the backend's threads may not be in yet.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets half a second of real time pass while the main looper runs: screens load their lists
     * more than once when they open, and a late answer would replace a selection or a picked date.
     */
    private static void settle() {
        // The deadline uses the wall clock, not the looper clock, so the backend's threads get
        // real time to answer while idleUntil keeps polling.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        // Depth-first search: the manager's own fragments, then each added fragment's child
        // manager, so a page nested inside another fragment is found too. The first match in that
        // order wins.
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return (T) f;
            // Only added fragments are descended into, because getChildFragmentManager throws for
            // a fragment that has no host.
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), cls);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    private static <T extends Fragment> T await(ActivityDashboard d, Class<T> cls) {
        // Waits for the fragment and also for its view, since callers go straight to
        // getView().findViewById.
        idleUntil(() -> find(d.getSupportFragmentManager(), cls) != null
                && find(d.getSupportFragmentManager(), cls).getView() != null);
        return find(d.getSupportFragmentManager(), cls);
    }

    /** Drawer "Worker" → FragmentWorker, tab 0 = the worker register, once its rows are shown. */
    private FragmentWorkerRegister openWorkerRegister(ActivityDashboard d) {
        // The drawer click starts a fragment transaction; 600 ms of looper time lets it run before
        // the fragment is awaited.
        click(d, R.id.ll_menu_worker);
        wait(600);
        FragmentWorkerRegister f = await(d, FragmentWorkerRegister.class);
        RecyclerView rv = f.getView().findViewById(R.id.rv_attendance_register);
        // The register counts as ready once the adapter has items and the list has child rows.
        // settle then lets any repeated load finish, so the row positions used later stay put.
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        settle();
        return f;
    }

    /** Texts of the given view id in every shown row of the list. */
    private static List<String> column(RecyclerView rv, int id) {
        // The list is laid out at a tall fixed size first, so rows beyond a phone-height screen
        // also become children and can be read.
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            // Texts are trimmed before comparison. Every laid-out row must contain the view id,
            // otherwise t is null here.
            out.add(t.getText().toString().trim());
        }
        return out;
    }

    /** Clicks row i of the list in the dialog shown last (the app's pick lists). */
    private static void pickInLatestDialog(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits until the list has more than row items, so the index is valid when the row is
        // clicked.
        RecyclerView rv = dialog.findViewById(R.id.rv_list);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        layout(rv);
        rv.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the date picker shown last to the given day and presses OK. */
    private static void pickDate(LocalDate day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, hence the minus
        // one. Pressing OK runs the app's date listener as a user would.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks item i of the popup list shown last (the toolbar's option menus). */
    private static void pickInPopup(int item) {
        // The toolbar menus are PopupWindows. The latest one the application shadow recorded is
        // taken, and its ListView is found by walking the content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = findList(popup.getContentView());
        // performItemClick with a null view and position and id both equal to item calls the
        // list's item listener without needing a laid-out row.
        lv.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View v) {
        // Depth first; the first ListView found wins, or null if the tree holds none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A copy of a backend table, taken while no request is being handled (they run on the backend's threads). */
    private List<JsonObject> rows(String table) {
        // The lock keeps the backend from changing the table mid-copy. deepCopy hands back rows
        // the test can read later without sharing objects with the backend.
        synchronized (backend.db) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : backend.db.table(table)) {
                out.add(row.deepCopy());
            }
            return out;
        }
    }

    private List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            // Values are compared as strings, so ids are passed as text such as "2". Every row of
            // the table must carry the key, since get(key) is used without a null check.
            if (value.equals(row.get(key).getAsString())) out.add(row);
        }
        return out;
    }

    /** The backend's attendance row of a worker on a day, or null. */
    private JsonObject attendance(String workerId, LocalDate day) {
        for (JsonObject a : rows("attendance", "worker_id", workerId)) {
            // Dates are matched as ISO yyyy-MM-dd text, the form LocalDate.toString and the
            // backend's attendance_date both use here.
            if (day.toString().equals(a.get("attendance_date").getAsString())) return a;
        }
        return null;
    }

    private List<JsonObject> payments(String workerId) {
        return rows("payments", "worker_id", workerId);
    }

    /** Sunil Jadhav (worker 2) is paid 300 on that day. */
    private void payOnDay(LocalDate day) {
        synchronized (backend.db) {
            // Inserted straight into the backend under its lock before login, so the screens
            // opened afterwards see the day as paid.
            backend.db.insert("payments", "payment_id", Db.obj("company_id", "1", "project_id", "1", "worker_id", "2", "payment_amount", "300",
                    "payment_date", day.toString(), "payment_time", "09:00:00", "reason", "", "paid_by", "1"));
        }
    }

    /** Opens the day panel's Pay dialog, pays 0, waits for the refusal and cancels the dialog. */
    private static void payZeroAndGiveUp(ActivityDashboard d, View panel) {
        // Opens Pay on the day panel, enters 0 and waits for the refusal text. Cancelling then
        // leaves the panel for the caller to mark attendance; the caller checks that the seeded
        // payment is still the only one.
        panel.findViewById(R.id.tv_pay).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((TextView) pay.findViewById(R.id.edt_amount)).setText("0");
        pay.findViewById(R.id.tv_pay).performClick();
        idleUntil(() -> "Please enter an amount above 0.".equals(snackbarText(d)));
        pay.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails with the list's names when the name is missing, instead of handing -1 to row.
     */
    private static int rowOf(RecyclerView rv, int nameId, String name) {
        List<String> names = column(rv, nameId);
        int i = names.indexOf(name);
        assertTrue(name + " not in " + names, i >= 0);
        return i;
    }

    private static void layout(View v) {
        // Exactly 1080 by 20000 pixels: as wide as a phone screen and tall enough to hold many
        // rows at once.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }

    /** Child i of the list laid out in full (hides AppTestBase.row). */
    protected static View row(RecyclerView rv, int i) {
        // Lays the list out before taking child i, so the index counts from the top row.
        layout(rv);
        return rv.getChildAt(i);
    }

    private static RecyclerView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private JsonObject workerNamed(String firstName) {
        // labour_name holds the first name only; if several workers share it, the first row in
        // table order is returned.
        List<JsonObject> found = rows("workers", "labour_name", firstName);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The dialog shown last that holds a view with the given id, once it is shown. */
    private static Dialog awaitDialogWith(int id) {
        // A one-element array lets the lambda pass the match out, since it can only capture
        // effectively final locals.
        Dialog[] found = new Dialog[1];
        idleUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Searches from the newest recorded dialog backwards and skips dismissed ones, so an
            // older dialog with the same id is not picked.
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    found[0] = shown.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The text of the snackbar shown inside a dialog's window, once there is one. */
    private static String snackbarIn(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        // Looks in the dialog's own decor view, where a snackbar shown over the dialog sits, and
        // waits until one appears.
        idleUntil(() -> root.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) root.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /** Blanks the message shown, so that the next check sees a new one. */
    private static void clearSnackbar(ActivityDashboard d) {
        ((TextView) d.findViewById(com.google.android.material.R.id.snackbar_text)).setText("");
    }

    private String snackbar(ActivityDashboard d) {
        // Any snackbar text ends the wait, including one left over from an earlier step; tests
        // blank it with clearSnackbar before a second check.
        idleUntil(() -> snackbarText(d) != null);
        return snackbarText(d);
    }

    // ---------------------------------------------------------------- W1 browse / search

    @Test
    public void workerRegisterListsTheProjectsActiveWorkers() {
        // Names, UINs and assign labels are read column by column from the laid-out rows and
        // compared in list order.
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = f.getView().findViewById(R.id.rv_attendance_register);
        assertEquals(Arrays.asList("Ramesh Pawar", "Sunil Jadhav", "Anil More"), column(rv, R.id.tv_worker_name));
        assertEquals(Arrays.asList("HW000001", "HW000002", "HW000003"), column(rv, R.id.tv_uin));
        assertEquals(Arrays.asList("Reassign", "Assign", "Assign"), column(rv, R.id.tv_assign)); // only Ramesh has a QR code
    }

    @Test
    public void searchingTheRegisterByNameShowsOnlyMatchingWorkers() {
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        TextView search = d.findViewById(R.id.edt_search_attendance);
        // The search is sent with the keyboard's Done action; the lower-case query is expected to
        // match Sunil Jadhav.
        search.setText("sunil");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Sunil Jadhav"), column(rv, R.id.tv_worker_name));
    }

    @Test
    public void filteringTheRegisterByAgencyShowsThatAgencysWorkers() {
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        // With no rows selected, aci_filter opens the agency filter dialog; tests that first
        // select rows by long click get a popup of bulk actions instead.
        d.findViewById(R.id.aci_filter).performClick();
        Dialog filter = awaitDialogWith(R.id.rv_list_agency);
        RecyclerView agencies = filter.findViewById(R.id.rv_list_agency);
        // Four entries are expected in the agency filter. rowOf finds Shinde by name, so their
        // order does not matter.
        idleUntil(() -> agencies.getAdapter() != null && agencies.getAdapter().getItemCount() == 4);
        row(agencies, rowOf(agencies, R.id.tv_name, "Shinde Formwork Services")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.tv_apply_filter).performClick();
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        // Only Anil More is expected after the filter is applied.
        idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Anil More"), column(rv, R.id.tv_worker_name));
    }

    // ---------------------------------------------------------------- W2 add a worker

    private FragmentAddWorker openAddWorker(ActivityDashboard d) {
        // The add form is opened from the register, so the register stays underneath; the add test
        // later finds it again to check for the new row.
        FragmentWorkerRegister register = openWorkerRegister(d);
        register.getView().findViewById(R.id.floating_add_worker).performClick();
        return await(d, FragmentAddWorker.class);
    }

    @Test
    public void addingAWorkerStoresItAndListsItOnTheRegister() {
        ActivityDashboard d = dashboard();
        FragmentAddWorker f = openAddWorker(d);
        View v = f.getView();
        ((TextView) v.findViewById(R.id.edt_first_name)).setText("Vijay");
        ((TextView) v.findViewById(R.id.edt_last_name)).setText("Kale");
        ((TextView) v.findViewById(R.id.edt_contact)).setText("9000000399");
        ((TextView) v.findViewById(R.id.edt_daily_hajiri)).setText("600");
        // The first entry of the project pick list is chosen; the saved worker is expected to
        // carry worker_project_id 1.
        v.findViewById(R.id.tv_project_value).performClick();
        pickInLatestDialog(0);
        v.findViewById(R.id.tv_submit).performClick();

        // The backend row is awaited first, then its fields and the confirmation message are
        // checked.
        idleUntil(() -> workerNamed("Vijay") != null);
        JsonObject w = workerNamed("Vijay");
        assertEquals("Kale", w.get("labour_last_name").getAsString());
        assertEquals("9000000399", w.get("worker_contact").getAsString());
        assertEquals("600", w.get("daily_wage").getAsString());
        assertEquals("1", w.get("worker_project_id").getAsString());
        assertEquals("Worker Vijay Kale added.", snackbar(d));

        // 1600 ms of looper time lets the app return to the register and reload it before the
        // register is looked up. It is then expected to list four workers.
        wait(1600);
        RecyclerView rv = list(find(d.getSupportFragmentManager(), FragmentWorkerRegister.class), R.id.rv_attendance_register);
        idleUntil(() -> rv.getAdapter().getItemCount() == 4);
        assertTrue(column(rv, R.id.tv_worker_name).contains("Vijay Kale"));
    }

    @Test
    public void addingAWorkerWithAnotherWorkersContactShowsTheBackendsReason() {
        ActivityDashboard d = dashboard();
        FragmentAddWorker f = openAddWorker(d);
        View v = f.getView();
        ((TextView) v.findViewById(R.id.edt_first_name)).setText("Vijay");
        ((TextView) v.findViewById(R.id.edt_last_name)).setText("Kale");
        ((TextView) v.findViewById(R.id.edt_contact)).setText("9000000301");
        ((TextView) v.findViewById(R.id.edt_daily_hajiri)).setText("600");
        v.findViewById(R.id.tv_project_value).performClick();
        pickInLatestDialog(0);
        v.findViewById(R.id.tv_submit).performClick();
        // The backend's refusal is shown word for word, and no worker named Vijay may be stored.
        assertEquals("The contact number 9000000301 belongs to Ramesh Pawar.", snackbar(d));
        assertEquals(null, workerNamed("Vijay"));
    }

    @Test
    public void searchingAnExistingWorkersUinOnAddWorkerOpensHisRecord() {
        ActivityDashboard d = dashboard();
        FragmentAddWorker f = openAddWorker(d);
        ((TextView) f.getView().findViewById(R.id.edt_uin_contact)).setText("HW000002");
        // Searching an existing UIN opens the edit screen, filled from the backend, instead of
        // adding a worker. The first-name box is awaited because the record arrives after the
        // fragment appears.
        f.getView().findViewById(R.id.aci_search).performClick();
        FragmentEditWorker edit = await(d, FragmentEditWorker.class);
        TextView firstName = edit.getView().findViewById(R.id.edt_first_name);
        idleUntil(() -> firstName.getText().length() > 0);
        assertEquals("Sunil", firstName.getText().toString());
        assertEquals("9000000302", ((TextView) edit.getView().findViewById(R.id.edt_contact)).getText().toString());
    }

    @Test
    public void addWorkerChecksNameAndContactBeforeSaving() {
        ActivityDashboard d = dashboard();
        FragmentAddWorker f = openAddWorker(d);
        View v = f.getView();
        ((TextView) v.findViewById(R.id.edt_last_name)).setText("Kale");
        ((TextView) v.findViewById(R.id.edt_contact)).setText("9000000399");
        // First the missing first name is caught, then, with a name given, a nine-digit contact.
        // The workers table must still hold the four rows it started with.
        v.findViewById(R.id.tv_submit).performClick();
        assertEquals(d.getString(R.string.text_please_enter_first_name), snackbar(d));

        ((TextView) v.findViewById(R.id.edt_first_name)).setText("Vijay");
        ((TextView) v.findViewById(R.id.edt_contact)).setText("900000039");
        v.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> d.getString(R.string.text_please_enter_valid_mobile_number).equals(snackbarText(d)));
        // The extra 500 ms gives a request that should not have been sent time to land before the
        // table is counted.
        wait(500);
        assertEquals(4, rows("workers").size());
    }

    // ---------------------------------------------------------------- W7 bulk mark present

    @Test
    public void markingSelectedWorkersPresentFromTheRegisterStoresTheirAttendance() {
        // Long clicks select rows 0 and 1, Ramesh and Sunil. Item 1 of the bulk popup marks the
        // selection present on the date picked next.
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        row(rv, 0).findViewById(R.id.cv_item_main).performLongClick();
        row(rv, 1).findViewById(R.id.cv_item_main).performLongClick();
        d.findViewById(R.id.aci_filter).performClick();
        pickInPopup(1); // Download QR code, Mark present, Mark paid leaves, Make payment
        LocalDate today = LocalDate.now();
        pickDate(today);
        // Status "1" is what a present mark stores here; the unselected worker 3 must have no row
        // for today.
        idleUntil(() -> attendance("1", today) != null && attendance("2", today) != null);
        assertEquals("1", attendance("1", today).get("status").getAsString());
        assertEquals("1", attendance("2", today).get("status").getAsString());
        assertEquals(null, attendance("3", today));
    }

    @Test
    public void bulkMarkingIsRefusedOutsideTheEditableMonths() {
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        row(rv, 0).findViewById(R.id.cv_item_main).performLongClick();
        d.findViewById(R.id.aci_filter).performClick();
        pickInPopup(1);
        // Two months back is expected to be refused with the previous-month restriction message
        // before anything is stored.
        LocalDate twoMonthsBack = LocalDate.now().minusMonths(2);
        pickDate(twoMonthsBack);
        assertEquals(d.getString(R.string.text_previous_month_entry_restriction), snackbar(d));

        // The same month a year back is outside the window too.
        clearSnackbar(d);
        // The popup must be opened again for the second try. The wait then matches the exact
        // message, which works because the old text was blanked first.
        d.findViewById(R.id.aci_filter).performClick();
        pickInPopup(1);
        LocalDate aYearBack = LocalDate.now().minusYears(1);
        pickDate(aYearBack);
        idleUntil(() -> d.getString(R.string.text_previous_month_entry_restriction).equals(snackbarText(d)));
        // A short looper wait lets any request that should not have been sent reach the backend
        // before both dates are checked as empty.
        wait(300);
        assertEquals(null, attendance("1", twoMonthsBack));
        assertEquals(null, attendance("1", aYearBack));
    }

    @Test
    public void bulkMarkingWorkersAlreadyPresentThatDayReportsIt() {
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        row(rv, 0).findViewById(R.id.cv_item_main).performLongClick(); // Ramesh and Sunil: present yesterday
        row(rv, 1).findViewById(R.id.cv_item_main).performLongClick();
        d.findViewById(R.id.aci_filter).performClick();
        pickInPopup(1);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The hajiri of yesterday's seeded row is read before the pick, so the test can show that
        // the refused mark left it unchanged.
        String hajiri = attendance("1", yesterday).get("hajiri").getAsString();
        pickDate(yesterday);
        assertEquals(d.getString(R.string.text_attendance_already_marked), snackbar(d));
        assertEquals(hajiri, attendance("1", yesterday).get("hajiri").getAsString());
    }

    @Test
    public void markingSelectedWorkersOnPaidLeaveNeedsAReasonAndStoresIt() {
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        // Anil is found by name rather than position. Item 2 of the popup is the paid-leave
        // action, which asks for a reason in a dialog after the date.
        row(rv, rowOf(rv, R.id.tv_worker_name, "Anil More")).findViewById(R.id.cv_item_main).performLongClick();
        d.findViewById(R.id.aci_filter).performClick();
        pickInPopup(2);
        LocalDate yesterday = LocalDate.now().minusDays(1); // the day picked, not today, takes the leave
        pickDate(yesterday);
        Dialog reason = awaitDialogWith(R.id.edt_comment);
        // Adding with an empty reason must show text_enter_reason inside the reason dialog and
        // keep the dialog open for the second try.
        reason.findViewById(R.id.tv_add).performClick();
        assertEquals(d.getString(R.string.text_enter_reason), snackbarIn(reason));

        ((TextView) reason.findViewById(R.id.edt_comment)).setText("Village festival");
        reason.findViewById(R.id.tv_add).performClick();
        idleUntil(() -> attendance("3", yesterday) != null);
        // Status "3" is what paid leave stores, dated yesterday; no row may appear for today.
        assertEquals("3", attendance("3", yesterday).get("status").getAsString());
        assertEquals(null, attendance("3", LocalDate.now()));
    }

    // ---------------------------------------------------------------- W9 pay several workers

    @Test
    public void payingSelectedWorkersAtOnceStoresOnePaymentEach() {
        // Row 0's own amount is set first, so the test can show that the pay-for-all dialog
        // overwrites it with 250.
        FragmentMakePayment pay = payTheSecondAndThirdWorkers();
        RecyclerView rows = list(pay, R.id.rv_make_payment);
        ((TextView) row(rows, 0).findViewById(R.id.edt_amount)).setText("10.5"); // replaced by the amount for all
        pay.getView().findViewById(R.id.tv_make_payment_for_all).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_amount)).setText("250");
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("250", ((TextView) row(rows, 0).findViewById(R.id.edt_amount)).getText().toString());
        // tv_update sends the page. One payment each, dated today, is expected for workers 2 and
        // 3, while worker 1 keeps his single seeded payment.
        pay.getView().findViewById(R.id.tv_update).performClick();

        idleUntil(() -> payments("2").size() == 1 && payments("3").size() == 1);
        assertEquals("250", payments("2").get(0).get("payment_amount").getAsString());
        assertEquals(LocalDate.now().toString(), payments("3").get(0).get("payment_date").getAsString());
        assertEquals(1, payments("1").size());
    }

    @Test
    public void aRowAmountCutBackToZeroIsNotPaid() {
        FragmentMakePayment pay = payTheSecondAndThirdWorkers();
        RecyclerView rows = list(pay, R.id.rv_make_payment);
        ((TextView) row(rows, rowOf(rows, R.id.tv_worker_name, "Sunil Jadhav")).findViewById(R.id.edt_amount)).setText("300");
        TextView anil = row(rows, rowOf(rows, R.id.tv_worker_name, "Anil More")).findViewById(R.id.edt_amount);
        // Anil's amount goes through "5.", a lone ".", "20" and finally "0". A row left at 0 must
        // be skipped when the page is sent, while Sunil's 300 is stored.
        anil.setText("5.");
        ((android.widget.EditText) anil).getText().delete(0, 1); // the 5 deleted before the point
        assertEquals(".", anil.getText().toString());
        anil.setText("20");
        anil.setText("0"); // the 2 deleted again
        pay.getView().findViewById(R.id.tv_update).performClick();

        idleUntil(() -> payments("2").size() == 1);
        // 300 ms more lets a payment for Anil, which must not be sent, arrive before the empty
        // check.
        wait(300);
        assertEquals("300", payments("2").get(0).get("payment_amount").getAsString());
        assertTrue(payments("3").isEmpty());
    }

    /** Selects the register's second and third workers and opens the payment page for both. */
    private FragmentMakePayment payTheSecondAndThirdWorkers() {
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        row(rv, 1).findViewById(R.id.cv_item_main).performLongClick();
        row(rv, 2).findViewById(R.id.cv_item_main).performLongClick();
        d.findViewById(R.id.aci_filter).performClick();
        // Item 3 of the popup is Make payment here. Without plugin 10 the same action sits at
        // index 2, as a later test shows.
        pickInPopup(3);
        FragmentMakePayment pay = await(d, FragmentMakePayment.class);
        RecyclerView rows = list(pay, R.id.rv_make_payment);
        // Both selected workers must be listed on the payment page before callers edit its rows.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        return pay;
    }

    @Test
    public void payingAllWithAZeroAmountIsRefused() {
        // Only Sunil is selected. Pay-for-all with 0 must be refused inside its own dialog with
        // text_enter_any_one_value.
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        row(rv, 1).findViewById(R.id.cv_item_main).performLongClick();
        d.findViewById(R.id.aci_filter).performClick();
        pickInPopup(3);
        FragmentMakePayment pay = await(d, FragmentMakePayment.class);
        pay.getView().findViewById(R.id.tv_make_payment_for_all).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_amount)).setText("0");
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals(d.getString(R.string.text_enter_any_one_value), snackbarIn(dialog));
    }

    // ---------------------------------------------------------------- W11 today's unmarked workers

    private FragmentMarkAttendanceList openListView(ActivityDashboard d) {
        // Today's list is reached through the home fragment's list button; 600 ms lets the
        // transaction run before the list fragment is awaited.
        FragmentDashboard home = await(d, FragmentDashboard.class);
        home.getView().findViewById(R.id.floating_button_listview).performClick();
        wait(600);
        FragmentMarkAttendanceList f = await(d, FragmentMarkAttendanceList.class);
        RecyclerView rv = list(f, R.id.rv_mark_attendance);
        // Waits for at least one row, then lets later loads settle, so the row positions callers
        // take do not shift.
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        settle();
        return f;
    }

    @Test
    public void markPresentOnTodaysListMarksTheWorkerAndDropsTheRow() {
        ActivityDashboard d = dashboard();
        FragmentMarkAttendanceList f = openListView(d);
        RecyclerView rv = list(f, R.id.rv_mark_attendance);
        // Today's list starts with the three active workers, none of them marked for today.
        assertEquals(Arrays.asList("Ramesh Pawar", "Sunil Jadhav", "Anil More"), column(rv, R.id.tv_worker_name));
        // Ticking Sunil's checkbox marks him present. His row is then expected to drop out,
        // leaving two.
        row(rv, 1).findViewById(R.id.cb_mark_attendance).performClick();
        LocalDate today = LocalDate.now();
        idleUntil(() -> attendance("2", today) != null);
        assertEquals("1", attendance("2", today).get("status").getAsString());
        idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Ramesh Pawar", "Anil More"), column(rv, R.id.tv_worker_name));
    }

    @Test
    public void markingSelectedWorkersOnTodaysListMarksThemAll() {
        ActivityDashboard d = dashboard();
        FragmentMarkAttendanceList f = openListView(d);
        RecyclerView rv = list(f, R.id.rv_mark_attendance);
        // Each long click selects a row. The looper is idled between them so the first selection
        // is handled before the next row is taken.
        row(rv, 0).findViewById(R.id.cv_item_main).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(rv, 2).findViewById(R.id.cv_item_main).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The floating button marks workers 1 and 3, leaving Sunil unmarked and alone on the list.
        f.getView().findViewById(R.id.floating_action_button_mark_attendance).performClick();
        LocalDate today = LocalDate.now();
        idleUntil(() -> attendance("1", today) != null && attendance("3", today) != null);
        assertEquals(null, attendance("2", today));
        idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Sunil Jadhav"), column(rv, R.id.tv_worker_name));
    }

    @Test
    public void markingAPaidDayPresentFromTodaysListWithTheAmountShownStoresOneHajiri() {
        LocalDate today = LocalDate.now();
        // The payment is inserted before login, so the calendar opened next shows Sunil as paid
        // today.
        payOnDay(today);
        ActivityDashboard d = dashboard();
        RecyclerView workers = list(openListView(d), R.id.rv_mark_attendance);
        row(workers, rowOf(workers, R.id.tv_worker_name, "Sunil Jadhav")).findViewById(R.id.tv_view_calender).performClick();
        FragmentWorkerDetailsAttendanceMA f = await(d, FragmentWorkerDetailsAttendanceMA.class);
        settle();
        // The calendar opens on the current month, and tapDay pages back from shownMonth, so the
        // field is set before the first tap on each screen.
        shownMonth = YearMonth.now();
        tapDay(f, today);
        View v = f.getView();
        assertEquals("1", text(v, R.id.edt_change_hajiri)); // and the amount box one day's wage
        ((CompoundButton) v.findViewById(R.id.switch_attendance_status)).setChecked(true);
        ((TextView) v.findViewById(R.id.edt_comment)).setText("Came after lunch");
        v.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> attendance("2", today) != null);
        // The stored hajiri, parsed as a number, must be exactly 1 even though the day already has
        // a payment.
        assertEquals(1, Double.parseDouble(attendance("2", today).get("hajiri").getAsString()), 0);
        assertEquals(1, payments("2").size()); // the day's payment stays
    }

    @Test
    public void aRefusedPaymentFromTodaysListDoesNotReplaceTheDaysPaymentOnMarking() {
        LocalDate today = LocalDate.now();
        payOnDay(today);
        ActivityDashboard d = dashboard();
        RecyclerView workers = list(openListView(d), R.id.rv_mark_attendance);
        row(workers, rowOf(workers, R.id.tv_worker_name, "Sunil Jadhav")).findViewById(R.id.tv_view_calender).performClick();
        FragmentWorkerDetailsAttendanceMA f = await(d, FragmentWorkerDetailsAttendanceMA.class);
        settle();
        shownMonth = YearMonth.now();
        tapDay(f, today);
        View v = f.getView();
        // A refused zero payment must leave no trace, so the mark that follows still finds only
        // the seeded payment.
        payZeroAndGiveUp(d, v);
        ((CompoundButton) v.findViewById(R.id.switch_attendance_status)).setChecked(true);
        ((TextView) v.findViewById(R.id.edt_comment)).setText("Came after lunch");
        v.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> attendance("2", today) != null);
        assertEquals(1, payments("2").size());
    }

    // ---------------------------------------------------------------- W14 daily attendance register

    private FragmentAttendanceRegister openAttendanceRegister(ActivityDashboard d, LocalDate day) {
        // The date picker is opened from the register's tv_date, and the list is awaited for the
        // day picked.
        click(d, R.id.ll_menu_attendance);
        wait(600);
        FragmentAttendanceRegister f = await(d, FragmentAttendanceRegister.class);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        settle(); // today's list has come, so it cannot overwrite the day picked
        f.getView().findViewById(R.id.tv_date).performClick();
        pickDate(day);
        // Waits for at least one row, so callers only open days that have attendance.
        idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        return f;
    }

    @Test
    public void attendanceRegisterListsTheWorkersPresentThatDay() {
        ActivityDashboard d = dashboard();
        // Yesterday has Ramesh and Sunil present, and the date box is expected in dd/MM/yyyy form,
        // built here with the day and month zero-padded.
        FragmentAttendanceRegister f = openAttendanceRegister(d, LocalDate.now().minusDays(1));
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        assertEquals(Arrays.asList("Ramesh Pawar", "Sunil Jadhav"), column(rv, R.id.tv_worker_name));
        assertEquals(String.format(Locale.ENGLISH, "%02d/%02d/%d", LocalDate.now().minusDays(1).getDayOfMonth(),
                LocalDate.now().minusDays(1).getMonthValue(), LocalDate.now().minusDays(1).getYear()),
                ((TextView) f.getView().findViewById(R.id.tv_date)).getText().toString());

        // No future dates: the register's date picker ends today.
        f.getView().findViewById(R.id.tv_date).performClick();
        // The picker's max date is a millisecond instant; it is turned into a local date in the
        // device zone to compare with today.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(LocalDate.now(), Instant.ofEpochMilli(picker.getDatePicker().getMaxDate())
                .atZone(ZoneId.systemDefault()).toLocalDate());
    }

    @Test
    public void attendanceRegisterChangesAWorkersHajiriAndRefusesZero() {
        ActivityDashboard d = dashboard();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        FragmentAttendanceRegister f = openAttendanceRegister(d, yesterday);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        int sunil = rowOf(rv, R.id.tv_worker_name, "Sunil Jadhav");
        // ll_change_hajiri opens the row's inline edit; the looper is idled so the edit box is
        // shown before it is typed into.
        row(rv, sunil).findViewById(R.id.ll_change_hajiri).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) row(rv, sunil).findViewById(R.id.edt_hajiri)).setText("0");
        // Saving 0 must be refused with text_hajiri_greater_than_zero. row(rv, sunil) is looked up
        // afresh at each step, because the list is laid out again each time.
        row(rv, sunil).findViewById(R.id.tv_save).performClick();
        assertEquals(d.getString(R.string.text_hajiri_greater_than_zero), snackbar(d));

        ((TextView) row(rv, sunil).findViewById(R.id.edt_hajiri)).setText("1.5");
        row(rv, sunil).findViewById(R.id.tv_save).performClick();
        // 1.5 is then accepted and stored as the text "1.5".
        idleUntil(() -> "1.5".equals(attendance("2", yesterday).get("hajiri").getAsString()));
    }

    @Test
    public void attendanceRegisterRefusesChangesBeforeLastMonth() {
        // Bulk absent on a day two months back must be refused, and the day's status must stay
        // "1".
        LocalDate twoMonthsBack = LocalDate.now().minusMonths(2);
        // The row is seeded directly, so the register has a day outside the editable window to
        // show.
        JsonObject old = Db.obj("company_id", "1", "project_id", "1", "worker_id", "2", "attendance_date", twoMonthsBack.toString(),
                "status", "1", "hajiri", "1", "amount", "", "in_time", "09:00:00", "out_time", "18:00:00",
                "attendance_type", "Normal", "activity_id", "", "reason", "", "comment", "", "marked_by", "1");
        synchronized (backend.db) {
            backend.db.insert("attendance", "attendance_id", old);
        }
        ActivityDashboard d = dashboard();
        FragmentAttendanceRegister f = openAttendanceRegister(d, twoMonthsBack);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        // The long click selects the only worker present that day before tv_bulk_absent is
        // pressed.
        row(rv, 0).findViewById(R.id.ll_worker_details).performLongClick();
        f.getView().findViewById(R.id.tv_bulk_absent).performClick();
        assertEquals(d.getString(R.string.text_previous_month_entry_restriction), snackbar(d));
        assertEquals("1", attendance("2", twoMonthsBack).get("status").getAsString());
    }

    @Test
    public void attendanceRegisterMarksSelectedWorkersAbsentWithTheReason() {
        ActivityDashboard d = dashboard();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        FragmentAttendanceRegister f = openAttendanceRegister(d, yesterday);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        // Bulk absent asks for a reason in a dialog. Status "2" and that reason are then expected,
        // and Sunil drops off the list of workers present.
        row(rv, rowOf(rv, R.id.tv_worker_name, "Sunil Jadhav")).findViewById(R.id.ll_worker_details).performLongClick();
        f.getView().findViewById(R.id.tv_bulk_absent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_comment)).setText("Left early, unwell");
        dialog.findViewById(R.id.tv_add).performClick();

        idleUntil(() -> "2".equals(attendance("2", yesterday).get("status").getAsString()));
        assertEquals("Left early, unwell", attendance("2", yesterday).get("reason").getAsString());
        idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Ramesh Pawar"), column(rv, R.id.tv_worker_name));
    }

    @Test
    public void markingAPaidDayPresentOnARegisterWorkersCalendarKeepsItsPayment() {
        // The same check as on the calendar, but reached from the attendance register, which opens
        // FragmentWorkerDetailsAttendanceWR. The register is opened on yesterday because that day
        // has rows.
        LocalDate today = LocalDate.now();
        payOnDay(today);
        ActivityDashboard d = dashboard();
        RecyclerView rv = list(openAttendanceRegister(d, today.minusDays(1)), R.id.rv_attendance_register);
        row(rv, rowOf(rv, R.id.tv_worker_name, "Sunil Jadhav")).findViewById(R.id.ll_worker_details).performClick();
        FragmentWorkerDetailsAttendanceWR f = await(d, FragmentWorkerDetailsAttendanceWR.class);
        settle();
        shownMonth = YearMonth.now();
        tapDay(f, today);
        View v = f.getView();
        ((CompoundButton) v.findViewById(R.id.switch_attendance_status)).setChecked(true);
        ((TextView) v.findViewById(R.id.edt_comment)).setText("Came after lunch");
        v.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> attendance("2", today) != null);
        assertEquals(1, payments("2").size());
    }

    @Test
    public void aRefusedPaymentOnARegisterWorkersCalendarDoesNotReplaceTheDaysPaymentOnMarking() {
        LocalDate today = LocalDate.now();
        payOnDay(today);
        ActivityDashboard d = dashboard();
        RecyclerView rv = list(openAttendanceRegister(d, today.minusDays(1)), R.id.rv_attendance_register);
        row(rv, rowOf(rv, R.id.tv_worker_name, "Sunil Jadhav")).findViewById(R.id.ll_worker_details).performClick();
        FragmentWorkerDetailsAttendanceWR f = await(d, FragmentWorkerDetailsAttendanceWR.class);
        settle();
        shownMonth = YearMonth.now();
        tapDay(f, today);
        View v = f.getView();
        // As on today's list, a refused zero payment must not add or replace the day's payment.
        payZeroAndGiveUp(d, v);
        ((CompoundButton) v.findViewById(R.id.switch_attendance_status)).setChecked(true);
        ((TextView) v.findViewById(R.id.edt_comment)).setText("Came after lunch");
        v.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> attendance("2", today) != null);
        assertEquals(1, payments("2").size());
    }

    // ---------------------------------------------------------------- W12 QR attendance

    /** Home FAB "QR" (camera allowed) → SimpleScannerActivity in mark-attendance mode. */
    private SimpleScannerActivity openQrScanner(ActivityDashboard d) {
        // The camera permission is granted first, so the QR button starts the scanner directly; a
        // later test covers the request that is made when the permission is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentDashboard home = await(d, FragmentDashboard.class);
        home.getView().findViewById(R.id.floating_button_qr_code).performClick();
        Intent next = awaitStarted(d);
        assertEquals(SimpleScannerActivity.class.getName(), next.getComponent().getClassName());
        // The intent the dashboard started is passed to start, so the scanner opens with what the
        // dashboard put into it.
        return start(SimpleScannerActivity.class, next);
    }

    /** What the camera hands over when it reads a QR code. */
    private static void scan(ZBarScannerView.ResultHandler handler, String contents) {
        // The result is tagged as a QR code and handed straight to the handler on the test thread,
        // because the shadowed view never decodes.
        Result result = new Result();
        result.setContents(contents);
        result.setBarcodeFormat(BarcodeFormat.QRCODE);
        handler.handleResult(result);
    }

    /** The camera the scanner view holds open, or null. */
    private static android.hardware.Camera heldCamera(SimpleScannerActivity scanner) {
        try {
            // mCameraWrapper is private in the library's BarcodeScannerView, so it is read by
            // reflection; the activity's mScannerView is fetched with field.
            java.lang.reflect.Field f = me.dm7.barcodescanner.core.BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
            f.setAccessible(true);
            me.dm7.barcodescanner.core.CameraWrapper w = (me.dm7.barcodescanner.core.CameraWrapper) f.get(field(scanner, "mScannerView"));
            return w == null ? null : w.mCamera;
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than returning null.
            throw new AssertionError(e);
        }
    }

    @Test
    public void closingTheResultSheetLetsGoOfTheCameraBeforeScanningOn() {
        ActivityDashboard d = dashboard();
        SimpleScannerActivity scanner = openQrScanner(d);
        // The camera opened first is captured once the view holds one.
        idleUntil(() -> heldCamera(scanner) != null);
        android.hardware.Camera first = heldCamera(scanner);
        scan(scanner, "HAJIRI-QR-0001");
        // Cancelling the result sheet is expected to release that camera and open another for
        // further scanning. The test waits for a different instance, then 300 ms more, before
        // checking which camera is released.
        awaitDialogWith(R.id.ll_mark_exit).cancel();
        idleUntil(() -> heldCamera(scanner) != null && heldCamera(scanner) != first);
        idleFor(300);
        assertTrue("the first camera is still open", shadowOf(first).isReleased());
        assertTrue("the camera scanning on was released", !shadowOf(heldCamera(scanner)).isReleased());
    }

    @Test
    public void scanningAWorkersQrCodeMarksHimPresentAndMarkExitRecordsTheOutTime() {
        ActivityDashboard d = dashboard();
        SimpleScannerActivity scanner = openQrScanner(d);
        // HAJIRI-QR-0001 is Ramesh's code. His attendance, typed "QR code", must already be stored
        // when the sheet with Mark exit appears.
        scan(scanner, "HAJIRI-QR-0001");
        LocalDate today = LocalDate.now();
        Dialog sheet = awaitDialogWith(R.id.ll_mark_exit);
        assertEquals("QR code", attendance("1", today).get("attendance_type").getAsString());
        assertEquals("Ramesh Pawar", ((TextView) sheet.findViewById(R.id.tv_worker_name)).getText().toString());
        assertEquals("Attendance of Ramesh Pawar marked.", ((TextView) sheet.findViewById(R.id.tv_success)).getText().toString());

        View markExit = sheet.findViewById(R.id.ll_mark_exit);
        assertEquals(View.VISIBLE, markExit.getVisibility());
        markExit.performClick();
        // Mark exit must fill out_time, which is empty until then.
        idleUntil(() -> !attendance("1", today).get("out_time").getAsString().isEmpty());
    }

    @Test
    public void assigningAQrCodeFromTheRegisterGivesItToThatWorker() {
        // The assign button on Sunil's row starts the scanner; the intent it started is taken from
        // the dashboard.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister register = openWorkerRegister(d);
        RecyclerView rv = list(register, R.id.rv_attendance_register);
        row(rv, rowOf(rv, R.id.tv_worker_name, "Sunil Jadhav")).findViewById(R.id.aci_assign_qr_code).performClick();
        SimpleScannerActivity scanner = start(SimpleScannerActivity.class, awaitStarted(d));

        scan(scanner, "HAJIRI-QR-0001"); // Ramesh's code
        idleUntil(() -> snackbarText(scanner) != null);
        assertEquals("This QR code is already assigned to Ramesh Pawar.", snackbarText(scanner));
        // The refusal must leave Sunil's barcode_date_time empty. The unused HAJIRI-QR-0042 is
        // then stored for him.
        assertEquals("", workerNamed("Sunil").get("barcode_date_time").getAsString());

        scan(scanner, "HAJIRI-QR-0042");
        idleUntil(() -> "HAJIRI-QR-0042".equals(workerNamed("Sunil").get("barcode_date_time").getAsString()));
    }

    @Test
    public void scanningAnUnknownQrCodeShowsWhyAndMarksNobody() {
        ActivityDashboard d = dashboard();
        SimpleScannerActivity scanner = openQrScanner(d);
        // The attendance row count before the scan is kept, to show that an unknown code adds no
        // row.
        int before = rows("attendance").size();
        scan(scanner, "SOME-OTHER-CODE");
        idleUntil(() -> snackbarText(scanner) != null);
        assertEquals("This QR code is not assigned to any worker.", snackbarText(scanner));
        assertEquals(before, rows("attendance").size());
    }

    @Test
    public void anUnknownQrCodeResumesScanningOnTheCameraAlreadyOpen() {
        ActivityDashboard d = dashboard();
        SimpleScannerActivity scanner = openQrScanner(d);
        idleUntil(() -> heldCamera(scanner) != null);
        android.hardware.Camera camera = heldCamera(scanner);
        // Resuming after an unknown code must make the activity the view's mResultHandler again,
        // on the same camera.
        ZBarScannerView view = (ZBarScannerView) field(scanner, "mScannerView");
        view.setResultHandler(null); // as the view does when it hands a code over
        scan(scanner, "SOME-OTHER-CODE");
        idleUntil(() -> snackbarText(scanner) != null);
        idleFor(300);
        // These are identity checks: the handler must be the very activity, and the camera the
        // same object rather than one reopened.
        assertTrue("scanning did not resume", field(view, "mResultHandler") == scanner);
        assertTrue("the camera was opened again", heldCamera(scanner) == camera);
    }

    // ---------------------------------------------------------------- W13 fingerprint attendance

    private static final byte[] RAMESH_FINGER = "ISO-TEMPLATE-RAMESH-RIGHT-THUMB".getBytes();

    /** Home FAB "Biometric" → FragmentBiomatricParent, tab 0 = the biometric list, with the reader plugged in. */
    private FragmentBioMetricMarkAttendanceList openBiometric(ActivityDashboard d) {
        synchronized (backend.db) {
            // Ramesh's template is stored as Base64 without line breaks, from the same bytes the
            // reader is later given for a match.
            backend.db.find("workers", "worker_id", "1").addProperty("fingerprint_iso_template1", Base64.encodeToString(RAMESH_FINGER, Base64.NO_WRAP));
        }
        // The reader is attached only now, after the reset in freshDevice, so the screen finds it
        // when it opens.
        MFS100.SimulatedReader.attach();
        FragmentDashboard home = await(d, FragmentDashboard.class);
        home.getView().findViewById(R.id.floating_button_biometric).performClick();
        FragmentBioMetricMarkAttendanceList f = await(d, FragmentBioMetricMarkAttendanceList.class);
        RecyclerView rv = list(f, R.id.rv_worker_list);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        settle();
        return f;
    }

    @Test
    public void matchingFingerprintMarksTheWorkerPresent() {
        ActivityDashboard d = dashboard();
        FragmentBioMetricMarkAttendanceList f = openBiometric(d);
        // The banner must read connected once the reader is attached.
        TextView banner = f.getView().findViewById(R.id.tv_device_connected);
        assertEquals(d.getString(R.string.text_device_is_connected), banner.getText().toString());
        RecyclerView rv = list(f, R.id.rv_worker_list);
        // Here the finger is placed before the row is tapped;
        // aFingerPlacedAfterTheTapIsReadAndMarksTheWorker covers the other order.
        MFS100.SimulatedReader.placeFinger(RAMESH_FINGER);
        row(rv, rowOf(rv, R.id.tv_worker_name, "Ramesh Pawar")).performClick();
        LocalDate today = LocalDate.now();
        idleUntil(() -> attendance("1", today) != null);
        assertEquals("Biometric", attendance("1", today).get("attendance_type").getAsString());
        assertEquals("1", attendance("1", today).get("status").getAsString());
    }

    @Test
    public void withoutTheReaderTheScreenAsksToConnectIt() {
        ActivityDashboard d = dashboard();
        FragmentBioMetricMarkAttendanceList f = openBiometric(d);
        // Detaching after the screen opened must change the banner, and a tap must then ask for an
        // OTG connection instead of reading.
        MFS100.SimulatedReader.detach();
        shadowOf(Looper.getMainLooper()).idle();
        TextView banner = f.getView().findViewById(R.id.tv_device_connected);
        assertEquals(d.getString(R.string.text_device_is_not_connected), banner.getText().toString());
        RecyclerView rv = list(f, R.id.rv_worker_list);
        row(rv, rowOf(rv, R.id.tv_worker_name, "Ramesh Pawar")).performClick();
        assertEquals(d.getString(R.string.text_device_settings_otg_message), snackbar(d));
        assertEquals(null, attendance("1", LocalDate.now()));
    }

    @Test
    public void anotherFingerShowsFingerNotMatchedAndMarksNobody() {
        ActivityDashboard d = dashboard();
        FragmentBioMetricMarkAttendanceList f = openBiometric(d);
        RecyclerView rv = list(f, R.id.rv_worker_list);
        // Any bytes other than Ramesh's template act as another finger; wait(300) gives a wrong
        // mark time to appear before the check.
        MFS100.SimulatedReader.placeFinger("ISO-TEMPLATE-SOMEONE-ELSE".getBytes());
        row(rv, rowOf(rv, R.id.tv_worker_name, "Ramesh Pawar")).performClick();
        assertEquals("Finger not matched", snackbar(d));
        wait(300);
        assertEquals(null, attendance("1", LocalDate.now()));
    }

    // ---------------------------------------------------------------- W3 edit / deactivate a worker

    private FragmentEditWorker openEditWorker(ActivityDashboard d, String name) {
        FragmentWorkerRegister register = openWorkerRegister(d);
        RecyclerView rv = list(register, R.id.rv_attendance_register);
        // A plain click on the card opens the edit screen, whereas a long click on the same view
        // selects the row.
        row(rv, rowOf(rv, R.id.tv_worker_name, name)).findViewById(R.id.cv_item_main).performClick();
        FragmentEditWorker f = await(d, FragmentEditWorker.class);
        // The edit screen loads the worker after it appears, so the first-name box is awaited.
        idleUntil(() -> ((TextView) f.getView().findViewById(R.id.edt_first_name)).getText().length() > 0);
        return f;
    }

    @Test
    public void editingAWorkerSavesTheChangedDetails() {
        ActivityDashboard d = dashboard();
        FragmentEditWorker f = openEditWorker(d, "Sunil Jadhav");
        ((TextView) f.getView().findViewById(R.id.edt_last_name)).setText("Jadhav-Patil");
        f.getView().findViewById(R.id.rb_active).performClick(); // the status is a choice of its own: he stays on a daily wage
        f.getView().findViewById(R.id.tv_project_value).performClick();
        // The edit tests pick project 0 before submitting.
        pickInLatestDialog(0);
        f.getView().findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> "Jadhav-Patil".equals(workerNamed("Sunil").get("labour_last_name").getAsString()));
        assertEquals("9000000302", workerNamed("Sunil").get("worker_contact").getAsString());
        assertEquals("Active", workerNamed("Sunil").get("status").getAsString());
        // wage_type "0" must stay; the variation tests show that "0" goes with the daily choice
        // and "1" with the monthly one.
        assertEquals("0", workerNamed("Sunil").get("wage_type").getAsString());
    }

    @Test
    public void deactivatingAWorkerTakesHimOffTheRegister() {
        ActivityDashboard d = dashboard();
        FragmentEditWorker f = openEditWorker(d, "Anil More");
        ((CompoundButton) f.getView().findViewById(R.id.rb_inactive)).setChecked(true);
        f.getView().findViewById(R.id.rb_no).performClick(); // not deleted: the delete choice leaves him Inactive
        f.getView().findViewById(R.id.tv_project_value).performClick();
        pickInLatestDialog(0);
        f.getView().findViewById(R.id.tv_submit).performClick();
        // Inactive is stored. Once the app is back on the register, only the two remaining active
        // workers are listed.
        idleUntil(() -> "Inactive".equals(workerNamed("Anil").get("status").getAsString()));
        wait(1600);
        RecyclerView rv = list(find(d.getSupportFragmentManager(), FragmentWorkerRegister.class), R.id.rv_attendance_register);
        idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Ramesh Pawar", "Sunil Jadhav"), column(rv, R.id.tv_worker_name));
    }

    @Test
    public void deletingAWorkerWaitsForTheAnswerAndKeepsHimOffTheInactiveList() {
        ActivityDashboard d = dashboard();
        FragmentEditWorker f = openEditWorker(d, "Anil More");
        ((CompoundButton) f.getView().findViewById(R.id.rb_inactive)).setChecked(true);
        f.getView().findViewById(R.id.rb_yes).performClick();
        f.getView().findViewById(R.id.tv_project_value).performClick();
        pickInLatestDialog(0);
        f.getView().findViewById(R.id.tv_submit).performClick();
        // Answering No to the delete prompt must leave Anil Active; idleFor gives a wrong request
        // a second to land.
        awaitDialogWith(R.id.tv_no).findViewById(R.id.tv_no).performClick();
        idleFor(1000);
        assertEquals("Active", workerNamed("Anil").get("status").getAsString()); // "No" deletes nothing

        f.getView().findViewById(R.id.rb_yes).performClick();
        f.getView().findViewById(R.id.tv_submit).performClick();
        awaitDialogWith(R.id.tv_yes).findViewById(R.id.tv_yes).performClick();
        // Yes stores the status Deleted, which is distinct from Inactive.
        idleUntil(() -> "Deleted".equals(workerNamed("Anil").get("status").getAsString()));
        wait(1600);
        FragmentWorkerRegister register = find(d.getSupportFragmentManager(), FragmentWorkerRegister.class);
        RecyclerView rv = list(register, R.id.rv_attendance_register);
        idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        d.findViewById(R.id.aci_filter).performClick();
        Dialog filter = awaitDialogWith(R.id.checkbox_inactive_user);
        idleUntil(() -> ((RecyclerView) filter.findViewById(R.id.rv_list)).getAdapter() != null);
        filter.findViewById(R.id.checkbox_inactive_user).performClick();
        filter.findViewById(R.id.tv_apply_filter).performClick();
        // The wait ends when the list hides or its count leaves 2, which covers either way an
        // empty result may be shown.
        idleUntil(() -> rv.getVisibility() == View.GONE || rv.getAdapter().getItemCount() != 2);
        assertEquals(View.VISIBLE, register.getView().findViewById(R.id.rl_no_records).getVisibility()); // a deleted worker is not inactive
    }

    @Test
    public void aWorkersIdCardIsDownloadedFromHisEditScreen() throws IOException {
        ActivityDashboard d = dashboard();
        FragmentEditWorker f = openEditWorker(d, "Ramesh Pawar");
        // Download on the edit screen offers two options; the second is taken, and the resulting
        // PDF is read back.
        f.getView().findViewById(R.id.ll_download_qr_code).performClick();
        RecyclerView options = awaitDialogWith(R.id.rv_list).findViewById(R.id.rv_list);
        idleUntil(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 2);
        row(options, 1).performClick(); // QR ID Card
        shadowOf(Looper.getMainLooper()).idle();

        String pdf = downloadedQrPdf(d);
        // Text drawn with the PDF Tj operator appears in parentheses in an uncompressed stream, so
        // company, name and category can be matched as plain text.
        assertTrue(pdf.contains("(Demo Builders) Tj") && pdf.contains("(Ramesh Pawar) Tj") && pdf.contains("(Category: Mason) Tj"));
    }

    // ---------------------------------------------------------------- W5 worker categories

    private FragmentAddCategory openCategories(ActivityDashboard d) {
        click(d, R.id.ll_menu_worker);
        wait(600);
        FragmentWorker worker = await(d, FragmentWorker.class);
        ((ViewPager) worker.getView().findViewById(R.id.vp_mark_attendance)).setCurrentItem(1);
        // The ViewPager is set straight to page 1, the categories, without tapping a tab; four
        // seeded categories are awaited.
        FragmentAddCategory f = await(d, FragmentAddCategory.class);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        return f;
    }

    /**
     * Returns the add dialog without waiting for the backend; callers wait for the outcome
     * themselves.
     */
    private Dialog addCategory(FragmentAddCategory f, String name) {
        f.getView().findViewById(R.id.floating_action_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_add_category)).setText(name);
        dialog.findViewById(R.id.tv_add).performClick();
        return dialog;
    }

    @Test
    public void addingACategoryListsItWithTheOthers() {
        ActivityDashboard d = dashboard();
        FragmentAddCategory f = openCategories(d);
        addCategory(f, "Plasterer");
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        idleUntil(() -> rv.getAdapter().getItemCount() == 5);
        assertTrue(column(rv, R.id.tv_category_name).contains("Plasterer"));
        // The company's rows in worker_categories must grow to five.
        assertEquals(5, rows("worker_categories", "company_id", "1").size());
    }

    @Test
    public void renamingACategoryStoresTheNewName() {
        ActivityDashboard d = dashboard();
        FragmentAddCategory f = openCategories(d);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        int helper = rowOf(rv, R.id.tv_category_name, "Helper");
        // ll_edit works as a toggle: the first click shows the name box, the second saves what was
        // typed.
        row(rv, helper).findViewById(R.id.ll_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) row(rv, helper).findViewById(R.id.edt_category_name)).setText("Site helper");
        row(rv, helper).findViewById(R.id.ll_edit).performClick();
        // Helper is category_id 2. The backend is awaited first, then the list.
        idleUntil(() -> "Site helper".equals(rows("worker_categories", "category_id", "2").get(0).get("category_name").getAsString()));
        idleUntil(() -> column(rv, R.id.tv_category_name).contains("Site helper"));
    }

    @Test
    public void anEmptyCategoryNameShowsItsMessage() {
        ActivityDashboard d = dashboard();
        FragmentAddCategory f = openCategories(d);
        // A name of blanks counts as empty and must add nothing.
        addCategory(f, "   ");
        assertEquals(d.getString(R.string.text_please_enter_category), snackbar(d));
        assertEquals(4, rows("worker_categories", "company_id", "1").size());
    }

    @Test
    public void renamingACategoryFoundBySearchRenamesThatCategory() {
        ActivityDashboard d = dashboard();
        FragmentAddCategory f = openCategories(d);
        TextView search = d.findViewById(R.id.edt_search_attendance);
        // Searching "carp" leaves one row. Renaming it at position 0 of the filtered list must
        // change category 3, while Mason, category 1, keeps its name.
        search.setText("carp");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.ll_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) row(rv, 0).findViewById(R.id.edt_category_name)).setText("Shuttering carpenter");
        row(rv, 0).findViewById(R.id.ll_edit).performClick();
        idleUntil(() -> column(rv, R.id.tv_category_name).contains("Shuttering carpenter"));
        assertEquals("Shuttering carpenter", rows("worker_categories", "category_id", "3").get(0).get("category_name").getAsString());
        assertEquals("Mason", rows("worker_categories", "category_id", "1").get(0).get("category_name").getAsString());
    }

    // ---------------------------------------------------------------- W15 calendar, W16 payment history

    private FragmentWorkerDetails openWorkerDetails(ActivityDashboard d, String name) {
        FragmentWorkerRegister register = openWorkerRegister(d);
        RecyclerView rv = list(register, R.id.rv_attendance_register);
        // tv_view_calender opens the worker's details, whose child fragments hold the calendar and
        // the payment history found below.
        row(rv, rowOf(rv, R.id.tv_worker_name, name)).findViewById(R.id.tv_view_calender).performClick();
        FragmentWorkerDetails f = await(d, FragmentWorkerDetails.class);
        settle(); // the month's attendance and payments have come
        shownMonth = YearMonth.now();
        return f;
    }

    /** On the 1st the seeded payment (yesterday) falls in last month: it is moved to today, for the month's history. */
    private void seededPaymentInThisMonth() {
        // Yesterday falls in another month only when today is the 1st. In that case the first
        // payment row of worker 1 is redated to today.
        if (!YearMonth.from(LocalDate.now().minusDays(1)).equals(YearMonth.now())) {
            synchronized (backend.db) {
                backend.db.find("payments", "worker_id", "1").addProperty("payment_date", LocalDate.now().toString());
            }
        }
    }

    /** The month the worker calendar shows (it opens on the current month). */
    private YearMonth shownMonth;

    /**
     * Taps the calendar cell of the given day (the grid starts on the Sunday before the 1st and runs 42 days),
     * paging the calendar back to the day's month first. A day after the current month is taken from the
     * trailing cells of the current month, as the calendar does not page past it.
     */
    private void tapDay(Fragment f, LocalDate day) {
        // A target after the current month is clamped to it. Paging only goes back, one
        // previous-month click at a time, with a settle after each.
        YearMonth target = YearMonth.from(day).isAfter(YearMonth.now()) ? YearMonth.now() : YearMonth.from(day);
        while (shownMonth.isAfter(target)) {
            f.getView().findViewById(R.id.aci_previous_month).performClick();
            settle(); // that month's answer is in before the next request
            shownMonth = shownMonth.minusMonths(1);
        }
        GridView grid = f.getView().findViewById(R.id.gv_calender);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 42);
        LocalDate first = target.atDay(1);
        // The grid starts on the Sunday on or before the 1st. getValue gives Monday 1 through
        // Sunday 7, and % 7 turns Sunday into 0. For a month whose 1st is a Wednesday, the offset
        // is 3 and the 10th is cell 3 + 9 = 12. A day of the next month lands past the month's
        // last cell.
        int position = first.getDayOfWeek().getValue() % 7 + (int) ChronoUnit.DAYS.between(first, day);
        // The cell is built by asking the adapter for that position's view, not taken from the
        // laid-out grid. The date-text check confirms the position.
        View cell = grid.getAdapter().getView(position, null, grid);
        assertEquals(String.valueOf(day.getDayOfMonth()), ((TextView) cell.findViewById(R.id.tv_custom_calendar_date)).getText().toString());
        cell.findViewById(R.id.fl_main_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void workerCalendarShowsADaysAttendance() {
        ActivityDashboard d = dashboard();
        openWorkerDetails(d, "Ramesh Pawar");
        FragmentWorkerDetailsAttendance f = await(d, FragmentWorkerDetailsAttendance.class);
        TextView status = f.getView().findViewById(R.id.tv_status);
        tapDay(f, LocalDate.now().minusDays(1)); // present, and paid Rs. 500 that day: the payment shows
        // The status line of a paid day shows the amount followed by an edit link; an unpaid
        // present day shows text_present.
        assertEquals(d.getString(R.string.text_payment) + " : Rs. 500/- (edit)", status.getText().toString());
        tapDay(f, LocalDate.now().minusDays(2));
        assertEquals(d.getString(R.string.text_present), status.getText().toString());
    }

    @Test
    public void markingADayPresentOnTheCalendarStoresIt() {
        ActivityDashboard d = dashboard();
        openWorkerDetails(d, "Sunil Jadhav");
        FragmentWorkerDetailsAttendance f = await(d, FragmentWorkerDetailsAttendance.class);
        LocalDate today = LocalDate.now();
        tapDay(f, today);
        View v = f.getView();
        YearMonth next = YearMonth.now().plusMonths(1); // December's entries too stay open until 20/1 of the next year
        // The restriction note names the 20th of the next month.
        assertEquals(d.getString(R.string.text_entries_restriction_desc_one) + " 20/" + next.getMonthValue() + "/" + next.getYear() + " "
                + d.getString(R.string.text_entries_restriction_desc_two), ((TextView) v.findViewById(R.id.tv_entries_restriction_desc)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_details).getVisibility());
        ((CompoundButton) v.findViewById(R.id.switch_attendance_status)).setChecked(true);
        // Switching the status on shows the reason box, and submitting with it empty must be
        // refused.
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_reason).getVisibility());
        v.findViewById(R.id.tv_submit).performClick();
        assertEquals(d.getString(R.string.text_enter_reason), snackbar(d));
        ((TextView) v.findViewById(R.id.edt_comment)).setText("Came after lunch");
        v.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> attendance("2", today) != null);
        assertEquals("1", attendance("2", today).get("status").getAsString());
        assertEquals("Came after lunch", attendance("2", today).get("reason").getAsString());
    }

    @Test
    public void markingAPaidDayPresentOnTheCalendarKeepsItsPayment() {
        LocalDate today = LocalDate.now();
        // Paid today, then marked present on the calendar: the day's payment must stay single.
        payOnDay(today);
        ActivityDashboard d = dashboard();
        openWorkerDetails(d, "Sunil Jadhav");
        FragmentWorkerDetailsAttendance f = await(d, FragmentWorkerDetailsAttendance.class);
        tapDay(f, today);
        View v = f.getView();
        ((CompoundButton) v.findViewById(R.id.switch_attendance_status)).setChecked(true);
        ((TextView) v.findViewById(R.id.edt_comment)).setText("Came after lunch");
        v.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> attendance("2", today) != null);
        assertEquals(1, payments("2").size());
    }

    @Test
    public void futureCalendarDaysCannotBeEdited() {
        ActivityDashboard d = dashboard();
        openWorkerDetails(d, "Sunil Jadhav");
        FragmentWorkerDetailsAttendance f = await(d, FragmentWorkerDetailsAttendance.class);
        // Tomorrow comes from the current month's trailing cells; the details panel and the submit
        // button must stay hidden.
        tapDay(f, LocalDate.now().plusDays(1));
        assertEquals(View.GONE, f.getView().findViewById(R.id.rl_details).getVisibility());
        assertEquals(View.GONE, f.getView().findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void calendarDaysBeforeLastMonthCannotBeEdited() {
        ActivityDashboard d = dashboard();
        openWorkerDetails(d, "Sunil Jadhav");
        FragmentWorkerDetailsAttendance f = await(d, FragmentWorkerDetailsAttendance.class);
        // The 10th of two months back is reached by paging back twice, and tapping it must show
        // the restriction message.
        tapDay(f, LocalDate.now().minusMonths(2).withDayOfMonth(10));
        assertEquals(d.getString(R.string.text_previous_month_entry_restriction), snackbar(d));
        assertEquals(View.GONE, f.getView().findViewById(R.id.rl_details).getVisibility());
    }

    @Test
    public void addingAPaymentFromTheHistoryNeedsADateAndStoresIt() {
        // The seeded payment is moved into this month when needed, so the history opens with one
        // row.
        seededPaymentInThisMonth();
        ActivityDashboard d = dashboard();
        openWorkerDetails(d, "Ramesh Pawar");
        FragmentWorkerDetailsTransaction f = await(d, FragmentWorkerDetailsTransaction.class);
        RecyclerView rv = list(f, R.id.rv_transaction);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.floating_action_button).getVisibility()); // the admin has plugin 3
        f.getView().findViewById(R.id.floating_action_button).performClick();
        Dialog dialog = awaitDialogWith(R.id.tv_pay);
        ((TextView) dialog.findViewById(R.id.edt_amount)).setText("300");
        ((TextView) dialog.findViewById(R.id.tv_date)).setText("");
        // With the date cleared, Pay must ask for a date inside the dialog. After today is picked,
        // a second payment for worker 1 is stored.
        dialog.findViewById(R.id.tv_pay).performClick();
        assertEquals(d.getString(R.string.text_please_select_date), snackbarIn(dialog));

        dialog.findViewById(R.id.tv_date).performClick();
        pickDate(LocalDate.now());
        dialog.findViewById(R.id.tv_pay).performClick();
        idleUntil(() -> payments("1").size() == 2);
        // get(1) relies on the table keeping insertion order, with the new payment after the
        // seeded one.
        JsonObject added = payments("1").get(1);
        assertEquals("300", added.get("payment_amount").getAsString());
        assertEquals(LocalDate.now().toString(), added.get("payment_date").getAsString());
        idleUntil(() -> rv.getAdapter().getItemCount() == 2);
    }

    @Test
    public void editingAPaymentNeedsAnAmountAndStoresTheNewOne() {
        seededPaymentInThisMonth();
        ActivityDashboard d = dashboard();
        openWorkerDetails(d, "Ramesh Pawar");
        FragmentWorkerDetailsTransaction f = await(d, FragmentWorkerDetailsTransaction.class);
        RecyclerView rv = list(f, R.id.rv_transaction);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.ll_edit).performClick();
        Dialog dialog = awaitDialogWith(R.id.edt_reason);
        ((TextView) dialog.findViewById(R.id.edt_amount)).setText("");
        // An empty amount must be refused with text_please_fill_all_details. Then 650 and a reason
        // replace the seeded row's values.
        dialog.findViewById(R.id.tv_update).performClick();
        assertEquals(d.getString(R.string.text_please_fill_all_details), snackbarIn(dialog));

        ((TextView) dialog.findViewById(R.id.edt_amount)).setText("650");
        ((TextView) dialog.findViewById(R.id.edt_reason)).setText("Advance corrected");
        dialog.findViewById(R.id.tv_update).performClick();
        idleUntil(() -> "650".equals(payments("1").get(0).get("payment_amount").getAsString()));
        assertEquals("Advance corrected", payments("1").get(0).get("reason").getAsString());
        // The list's amount text is checked with contains, since the field holds more than the
        // number.
        idleUntil(() -> column(rv, R.id.tv_amount).get(0).contains("650"));
    }

    @Test
    public void paymentHistoryListsTheMonthsPaymentsAndDeletesOne() {
        seededPaymentInThisMonth();
        ActivityDashboard d = dashboard();
        openWorkerDetails(d, "Ramesh Pawar");
        FragmentWorkerDetailsTransaction f = await(d, FragmentWorkerDetailsTransaction.class);
        RecyclerView rv = list(f, R.id.rv_transaction);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertTrue(column(rv, R.id.tv_amount).get(0).contains("500"));
        // The seeded 500 payment is deleted after Yes; the empty state must then show and the list
        // hide.
        row(rv, 0).findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        idleUntil(() -> payments("1").isEmpty());
        View noRecords = f.getView().findViewById(R.id.rl_no_records);
        idleUntil(() -> noRecords.getVisibility() == View.VISIBLE && rv.getVisibility() == View.GONE);
    }

    // ---------------------------------------------------------------- W4 wage (hajiri) variation

    /** Edit worker → "Make variation" → FragmentHajiriVariation, once the worker's history has come. */
    private FragmentHajiriVariation openWageVariation(ActivityDashboard d, String name) {
        // Make variation sits on the edit screen; settle lets the worker's variation history
        // arrive.
        FragmentEditWorker edit = openEditWorker(d, name);
        edit.getView().findViewById(R.id.tv_make_variation).performClick();
        FragmentHajiriVariation f = await(d, FragmentHajiriVariation.class);
        settle();
        return f;
    }

    /** In the month picker shown last: turns to the month's year, taps the month and presses OK. */
    private static void pickMonth(YearMonth month) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The picker opens on the current year, so a month in next year first needs the Next year
        // arrow, found by its content description.
        if (month.getYear() > LocalDate.now().getYear()) {
            findView(root, v -> "Next year".contentEquals(String.valueOf(v.getContentDescription()))).performClick();
        }
        // The month is tapped by its short name in the default locale, taken at index month minus
        // one.
        String name = DateFormatSymbols.getInstance().getShortMonths()[month.getMonthValue() - 1];
        findView(root, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText())).performClick();
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findView(View root, Predicate<View> match) {
        // Depth first, root included; returns the first match or null.
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findView(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static double amount(JsonObject row) {
        // The attendance amount is stored as text and parsed here.
        return Double.parseDouble(row.get("amount").getAsString());
    }

    @Test
    public void aWageVariationFromNextMonthIsListedAndLeavesThePastDaysWages() {
        ActivityDashboard d = dashboard();
        FragmentHajiriVariation f = openWageVariation(d, "Ramesh Pawar");
        View v = f.getView();
        // Daily hajiri is chosen explicitly before the amount of 800 and next month are set.
        v.findViewById(R.id.rb_daily_hajiri).performClick();
        ((TextView) v.findViewById(R.id.edt_daily_hajiri)).setText("800");
        v.findViewById(R.id.tv_action_date).performClick();
        YearMonth next = YearMonth.now().plusMonths(1);
        pickMonth(next);
        // The date box shows the year, a hyphen and the month number without padding.
        assertEquals(next.getYear() + "-" + next.getMonthValue(), ((TextView) v.findViewById(R.id.tv_action_date)).getText().toString());
        v.findViewById(R.id.tv_save).performClick();

        idleUntil(() -> rows("wage_variations", "worker_id", "1").size() == 1);
        JsonObject saved = rows("wage_variations", "worker_id", "1").get(0);
        // The saved action_date is the first day of the chosen month.
        assertEquals(next.atDay(1).toString(), saved.get("action_date").getAsString());
        assertEquals("0", saved.get("wage_type").getAsString());
        assertEquals(800, Double.parseDouble(saved.get("wage_amount").getAsString()), 0);
        RecyclerView rv = list(f, R.id.rv_variation_list);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(next.atDay(1).toString()), column(rv, R.id.tv_action_date));
        // The list's wage text ends with the amount.
        assertTrue(column(rv, R.id.tv_wage_type_amount).get(0).endsWith("800"));
        // It takes effect from its month: the days already worked keep the old wage.
        assertEquals(700, amount(attendance("1", LocalDate.now().minusDays(1))), 0);
    }

    @Test
    public void aVariationNeedsAFutureMonthAndAnAmount() {
        ActivityDashboard d = dashboard();
        FragmentHajiriVariation f = openWageVariation(d, "Ramesh Pawar");
        View v = f.getView();
        v.findViewById(R.id.tv_action_date).performClick();
        // The current month must be refused with that exact message, leaving the date box empty.
        pickMonth(YearMonth.now());
        assertEquals("You can not select past or current month", snackbar(d));
        assertEquals("", ((TextView) v.findViewById(R.id.tv_action_date)).getText().toString());

        // clearSnackbar before each step keeps the last message from satisfying the next wait.
        // Saving without a month, then without an amount, must both be refused.
        clearSnackbar(d);
        ((TextView) v.findViewById(R.id.edt_daily_hajiri)).setText("800");
        v.findViewById(R.id.tv_save).performClick(); // no month chosen
        idleUntil(() -> d.getString(R.string.text_please_fill_all_details).equals(snackbarText(d)));

        clearSnackbar(d);
        ((TextView) v.findViewById(R.id.edt_daily_hajiri)).setText("");
        v.findViewById(R.id.tv_action_date).performClick();
        pickMonth(YearMonth.now().plusMonths(1));
        v.findViewById(R.id.tv_save).performClick(); // no amount
        idleUntil(() -> d.getString(R.string.text_please_fill_all_details).equals(snackbarText(d)));
        // After a short wait no variation may exist.
        wait(300);
        assertTrue(rows("wage_variations").isEmpty());
    }

    @Test
    public void aRefusedMonthPickKeepsTheMonthShownForTheSave() {
        ActivityDashboard d = dashboard();
        FragmentHajiriVariation f = openWageVariation(d, "Ramesh Pawar");
        View v = f.getView();
        ((TextView) v.findViewById(R.id.edt_daily_hajiri)).setText("800");
        v.findViewById(R.id.tv_action_date).performClick();
        pickMonth(YearMonth.now().plusMonths(1));
        v.findViewById(R.id.tv_action_date).performClick();
        pickMonth(YearMonth.now()); // refused, except in December, when the picker shows next year's months
        // Whatever month the box shows after the second pick is what must be saved, compared in
        // the same unpadded form.
        String shown = ((TextView) v.findViewById(R.id.tv_action_date)).getText().toString();
        v.findViewById(R.id.tv_save).performClick();
        idleUntil(() -> rows("wage_variations", "worker_id", "1").size() == 1);
        LocalDate saved = LocalDate.parse(rows("wage_variations", "worker_id", "1").get(0).get("action_date").getAsString());
        assertEquals(shown, saved.getYear() + "-" + saved.getMonthValue());
    }

    @Test
    public void editingAVariationChangesItsWageAndKeepsItsMonth() {
        YearMonth next = YearMonth.now().plusMonths(1);
        synchronized (backend.db) {
            // A daily variation of 500 from next month is seeded for Sunil.
            backend.db.insert("wage_variations", "wage_id", Db.obj("company_id", "1", "worker_id", "2", "wage_type", "0",
                    "wage_amount", "500", "action_date", next.atDay(1).toString()));
        }
        ActivityDashboard d = dashboard();
        FragmentHajiriVariation f = openWageVariation(d, "Sunil Jadhav");
        RecyclerView rv = list(f, R.id.rv_variation_list);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.ll_edit).performClick();
        View v = f.getView();
        assertEquals("500", ((TextView) v.findViewById(R.id.edt_daily_hajiri)).getText().toString());
        assertTrue(((CompoundButton) v.findViewById(R.id.rb_daily_hajiri)).isChecked());
        ((TextView) v.findViewById(R.id.edt_daily_hajiri)).setText("14000");
        // Switching to monthly at 14000 must update the same row to wage_type "1" and keep its
        // month; the table still holds one variation.
        v.findViewById(R.id.rb_monthly_hajiri).performClick();
        v.findViewById(R.id.tv_save).performClick();

        idleUntil(() -> "1".equals(rows("wage_variations", "worker_id", "2").get(0).get("wage_type").getAsString()));
        JsonObject saved = rows("wage_variations", "worker_id", "2").get(0);
        assertEquals(14000, Double.parseDouble(saved.get("wage_amount").getAsString()), 0);
        assertEquals(next.atDay(1).toString(), saved.get("action_date").getAsString());
        assertEquals(1, rows("wage_variations").size());
    }

    @Test
    public void aDeleteCancelledOnAnotherRowLeavesTheEditOnItsOwnVariation() {
        YearMonth next = YearMonth.now().plusMonths(1);
        synchronized (backend.db) {
            for (int i = 1; i <= 2; i++) {
                // Two variations are seeded: 500 from next month and 1000 from the month after.
                backend.db.insert("wage_variations", "wage_id", Db.obj("company_id", "1", "worker_id", "2", "wage_type", "0",
                        "wage_amount", String.valueOf(500 * i), "action_date", next.plusMonths(i - 1).atDay(1).toString()));
            }
        }
        ActivityDashboard d = dashboard();
        FragmentHajiriVariation f = openWageVariation(d, "Sunil Jadhav");
        RecyclerView rv = list(f, R.id.rv_variation_list);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // Edit is opened on row 0, then a delete on row 1 is cancelled. The save must still change
        // row 0 to 900 and leave row 1 at 1000; awaitSaved is given the condition for the first
        // part.
        row(rv, 0).findViewById(R.id.ll_edit).performClick();
        row(rv, 1).findViewById(R.id.ll_delete).performClick();
        awaitDialogWith(R.id.tv_no).findViewById(R.id.tv_no).performClick();
        ((TextView) f.getView().findViewById(R.id.edt_daily_hajiri)).setText("900");
        f.getView().findViewById(R.id.tv_save).performClick();
        awaitSaved(d, () -> Double.parseDouble(rows("wage_variations", "worker_id", "2").get(0).get("wage_amount").getAsString()) == 900);
        assertEquals(1000, Double.parseDouble(rows("wage_variations", "worker_id", "2").get(1).get("wage_amount").getAsString()), 0);
    }

    @Test
    public void afterCancellingTheEditOfLastYearsVariationLastYearCannotBePicked() {
        // A variation dated a year back is seeded for Sunil.
        YearMonth lastYear = YearMonth.now().minusYears(1);
        synchronized (backend.db) {
            backend.db.insert("wage_variations", "wage_id", Db.obj("company_id", "1", "worker_id", "2", "wage_type", "0",
                    "wage_amount", "500", "action_date", lastYear.atDay(1).toString()));
        }
        ActivityDashboard d = dashboard();
        FragmentHajiriVariation f = openWageVariation(d, "Sunil Jadhav");
        RecyclerView rv = list(f, R.id.rv_variation_list);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.ll_edit).performClick();
        View v = f.getView();
        v.findViewById(R.id.tv_cancel).performClick();
        v.findViewById(R.id.tv_action_date).performClick();
        pickMonth(lastYear); // taps that month's name in the year the picker shows
        // The box stays empty because last year's month is refused even after its edit was
        // cancelled.
        assertEquals("", ((TextView) v.findViewById(R.id.tv_action_date)).getText().toString());
    }

    @Test
    public void deletingTheVariationInForceBringsBackTheWorkersWageAndDue() {
        // Ramesh's wage went to 800 a day from last month (scheduled before then): his days are paid at 800.
        synchronized (backend.db) {
            backend.db.insert("wage_variations", "wage_id", Db.obj("company_id", "1", "worker_id", "1", "wage_type", "0",
                    "wage_amount", "800", "action_date", YearMonth.now().minusMonths(1).atDay(1).toString()));
            // Ramesh's attendance amounts are rewritten as hajiri times 800, to match the
            // variation.
            for (JsonObject a : backend.db.where("attendance", "worker_id", "1")) {
                a.addProperty("amount", String.valueOf(Double.parseDouble(a.get("hajiri").getAsString()) * 800));
            }
        }
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister register = openWorkerRegister(d);
        RecyclerView workers = list(register, R.id.rv_attendance_register);
        // The due ends with 1500: 1 day yesterday plus 1.5 days two days back makes 2.5 days, at
        // 800 that is 2000, less the 500 paid.
        assertTrue(column(workers, R.id.tv_due_amount).get(rowOf(workers, R.id.tv_worker_name, "Ramesh Pawar")).endsWith(" 1500"));

        FragmentHajiriVariation f = openWageVariation(d, "Ramesh Pawar");
        RecyclerView rv = list(f, R.id.rv_variation_list);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        idleUntil(() -> rows("wage_variations").isEmpty());
        // Deleting the variation brings back his own wage of 700: 1 × 700 yesterday and 1.5 × 700
        // = 1050 two days back.
        assertEquals(700, amount(attendance("1", LocalDate.now().minusDays(1))), 0);
        assertEquals(1050, amount(attendance("1", LocalDate.now().minusDays(2))), 0);

        // The register opened again shows a due of 1.5 + 1 days at 700, less the 500 paid.
        RecyclerView after = list(openWorkerRegister(d), R.id.rv_attendance_register);
        assertTrue(column(after, R.id.tv_due_amount).get(rowOf(after, R.id.tv_worker_name, "Ramesh Pawar")).endsWith(" 1250"));
    }

    // ---------------------------------------------------------------- W6 agencies

    @Test
    public void aWorkersAgencyIsShownAndAnotherAgencyOffersItsOwnCategories() {
        ActivityDashboard d = dashboard();
        FragmentEditWorker f = openEditWorker(d, "Anil More");
        View v = f.getView();
        TextView agency = v.findViewById(R.id.tv_agency_value);
        TextView category = v.findViewById(R.id.tv_category_value);
        // The category is awaited before the agency is read; Anil starts with Shinde and
        // Carpenter.
        idleUntil(() -> "Carpenter".equals(category.getText().toString()));
        assertEquals("Shinde Formwork Services", agency.getText().toString());

        agency.performClick();
        RecyclerView agencies = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        // Three agencies are expected in this pick list, against four in the register's filter.
        idleUntil(() -> agencies.getAdapter() != null && agencies.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Demo Builders", "Kale Labour Contractors", "Shinde Formwork Services"), column(agencies, R.id.tv_name));
        // field reads the fragment's private category list. Keeping Shinde's instance lets the
        // test wait for a different object after the agency changes.
        idleUntil(() -> field(f, "pojoGetWorkerCategory") != null);
        Object shindesCategories = field(f, "pojoGetWorkerCategory");
        row(agencies, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kale Labour Contractors", agency.getText().toString());
        // Changing the agency clears the chosen category.
        assertEquals("", category.getText().toString());
        idleUntil(() -> field(f, "pojoGetWorkerCategory") != shindesCategories); // Kale's categories have come

        category.performClick();
        RecyclerView categories = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
        // Kale offers Mason and Helper. Picking Mason must save agency_id 1 and category_id 1 for
        // Anil.
        assertEquals(Arrays.asList("Mason", "Helper"), column(categories, R.id.tv_name));
        row(categories, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        v.findViewById(R.id.tv_project_value).performClick();
        pickInLatestDialog(0);
        v.findViewById(R.id.tv_submit).performClick();
        idleUntil(() -> "1".equals(workerNamed("Anil").get("agency_id").getAsString()));
        assertEquals("1", workerNamed("Anil").get("category_id").getAsString());
    }

    // ---------------------------------------------------------------- W8 QR codes of selected workers

    /** Gives the worker a QR code in the backend (seeded, only Ramesh has one). */
    private void giveQrCode(String workerId, String code) {
        synchronized (backend.db) {
            // barcode_date_time holds a worker's QR code text, as the assign test reads it.
            backend.db.find("workers", "worker_id", workerId).addProperty("barcode_date_time", code);
        }
    }

    /** Once the app's snackbar tells a QR code PDF was downloaded: that file's text (its streams are plain). */
    private static String downloadedQrPdf(ActivityDashboard d) throws IOException {
        String[] shown = new String[1];
        // The assignment inside the condition keeps the last text read. The message must be
        // QRCode, 8 digits, an underscore, 6 digits and .pdf, then " downloaded".
        idleUntil(() -> (shown[0] = snackbarText(d)) != null && shown[0].matches("QRCode\\d{8}_\\d{6}\\.pdf downloaded"));
        // The file name is everything before the first space; the message is then also checked
        // against the app's own string.
        String name = shown[0].substring(0, shown[0].indexOf(' '));
        assertEquals(d.getString(R.string.util_file_download_success, name), shown[0]);
        // The file is read from the Hajiri folder in the external cache dir as ISO-8859-1, so
        // every byte maps to one char and the PDF text can be searched.
        File pdf = new File(new File(d.getExternalCacheDir(), "Hajiri"), name);
        return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void downloadingSelectedWorkersQrCodesOffersAStampOrAnIdCard() throws IOException {
        // Workers 2 and 3 get codes too; only Ramesh and Sunil are then selected.
        giveQrCode("2", "HAJIRI-QR-0002");
        giveQrCode("3", "HAJIRI-QR-0003");
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        row(rv, rowOf(rv, R.id.tv_worker_name, "Ramesh Pawar")).findViewById(R.id.cv_item_main).performLongClick();
        row(rv, rowOf(rv, R.id.tv_worker_name, "Sunil Jadhav")).findViewById(R.id.cv_item_main).performLongClick();
        d.findViewById(R.id.aci_filter).performClick();
        pickInPopup(0); // Download QR code
        RecyclerView options = awaitDialogWith(R.id.rv_list).findViewById(R.id.rv_list);
        idleUntil(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 2);
        // The stamp is the first of two options, and its PDF must name both selected workers but
        // not Anil.
        assertEquals(Arrays.asList("QR Stamp", "QR ID Card"), column(options, R.id.tv_name));
        row(options, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String pdf = downloadedQrPdf(d);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("(Ramesh Pawar) Tj") && pdf.contains("(Sunil Jadhav) Tj"));
        assertTrue(!pdf.contains("Anil More"));
    }

    // ---------------------------------------------------------------- W10 quick single payment

    /** Opens the "Pay" panel of the named worker's row in the register and returns the row's position. */
    private static int openPayPanel(RecyclerView rv, String name) {
        // ll_pay opens the row's pay panel. The position is returned for row calls; after saving,
        // the test finds the row by name again.
        int i = rowOf(rv, R.id.tv_worker_name, name);
        row(rv, i).findViewById(R.id.ll_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(rv, i).findViewById(R.id.ll_make_payment).getVisibility());
        return i;
    }

    @Test
    public void payingFromARowStoresThePaymentOnTheRowsDateAndLowersTheDue() {
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        int sunil = openPayPanel(rv, "Sunil Jadhav");
        // Sunil's due before paying ends with 450.
        assertTrue(column(rv, R.id.tv_due_amount).get(sunil).endsWith(" 450"));
        row(rv, sunil).findViewById(R.id.tv_date).performClick();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDate(yesterday);
        ((TextView) row(rv, sunil).findViewById(R.id.edt_amount)).setText("300");
        row(rv, sunil).findViewById(R.id.tv_make_payment).performClick();

        idleUntil(() -> payments("2").size() == 1);
        assertEquals("300", payments("2").get(0).get("payment_amount").getAsString());
        assertEquals(yesterday.toString(), payments("2").get(0).get("payment_date").getAsString());
        assertEquals("Payment of 300 saved for Sunil Jadhav.", snackbar(d));
        // After 300 is paid, the due must fall to 150.
        idleUntil(() -> column(rv, R.id.tv_due_amount).get(rowOf(rv, R.id.tv_worker_name, "Sunil Jadhav")).endsWith(" 150"));
    }

    @Test
    public void aRowPaymentNeedsAnAmountOtherThanZero() {
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        int sunil = openPayPanel(rv, "Sunil Jadhav");
        // Paying with an empty amount, then with 0, must both show text_please_amount and store
        // nothing.
        row(rv, sunil).findViewById(R.id.tv_make_payment).performClick();
        assertEquals(d.getString(R.string.text_please_amount), snackbar(d));

        clearSnackbar(d);
        ((TextView) row(rv, sunil).findViewById(R.id.edt_amount)).setText("0");
        row(rv, sunil).findViewById(R.id.tv_make_payment).performClick();
        idleUntil(() -> d.getString(R.string.text_please_amount).equals(snackbarText(d)));
        wait(300);
        assertTrue(payments("2").isEmpty());
    }

    // ---------------------------------------------------------------- W17 dashboard attendance strength

    /** Home → tab "Attendance" (FragmentAttendance), once the week's strength is shown. */
    private FragmentAttendance openStrength(ActivityDashboard d) {
        FragmentDashboard home = await(d, FragmentDashboard.class);
        TabLayout tabs = home.getView().findViewById(R.id.tl_dashboard);
        // The tab is found by its text rather than position; any tab with matching text is
        // selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (d.getString(R.string.text_attendance).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        FragmentAttendance f = await(d, FragmentAttendance.class);
        RecyclerView rv = list(f, R.id.rv_attendance);
        // The chart card is the single row of rv_attendance.
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        settle();
        return f;
    }

    /** "category: total" of each per-category row under the chart. */
    private static List<String> strengths(FragmentAttendance f) {
        View chartCard = row(list(f, R.id.rv_attendance), 0);
        if (chartCard == null) return new ArrayList<>(); // between a range's clearing and its answer
        RecyclerView details = chartCard.findViewById(R.id.rv_dashboard_detail);
        // Names and counts come from the same laid-out rows, so index i of each belongs to one
        // category.
        List<String> names = column(details, R.id.tv_category_name);
        List<String> counts = column(details, R.id.tv_category_count);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            out.add(names.get(i) + ": " + counts.get(i));
        }
        return out;
    }

    private static String dayLabel(LocalDate day) {
        // dd MMM yyyy in the default locale, the form the range label is compared against.
        return day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()));
    }

    @Test
    public void attendanceTabShowsThePastSevenDaysPresentWorkersPerCategory() {
        ActivityDashboard d = dashboard();
        FragmentAttendance f = openStrength(d);
        LocalDate today = LocalDate.now();
        // The default range covers seven days: six days back through today.
        assertEquals(dayLabel(today.minusDays(6)) + " - " + dayLabel(today),
                ((TextView) f.getView().findViewById(R.id.tv_select_date_range)).getText().toString());
        // Ramesh (Mason) present -2d and -1d, Sunil (Helper) -1d; Anil's paid leave is no presence.
        assertEquals(Arrays.asList("Mason: 2", "Helper: 1", "Carpenter: 0", "Bar bender: 0"), strengths(f));
        com.github.mikephil.charting.charts.BarChart chart = row(list(f, R.id.rv_attendance), 0).findViewById(R.id.bchart_dashboard);
        // The chart holds one entry per day of the range, seven in all.
        assertEquals(7, chart.getData().getEntryCount());
    }

    @Test
    public void theAgencyFilterNarrowsTheStrengthToThatAgencysCategories() {
        ActivityDashboard d = dashboard();
        FragmentAttendance f = openStrength(d);
        // aciDashboardFilter, tvAgency and tvAttendanceApply are fields of the activity, used
        // directly.
        d.aciDashboardFilter.performClick();
        d.tvAgency.performClick();
        RecyclerView agencies = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        idleUntil(() -> agencies.getAdapter() != null && agencies.getAdapter().getItemCount() == 4);
        row(agencies, rowOf(agencies, R.id.tv_name, "Kale Labour Contractors")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        d.tvAttendanceApply.performClick();
        idleUntil(() -> strengths(f).size() == 2);
        // With Kale chosen, only Kale's two categories are listed.
        assertEquals(Arrays.asList("Mason: 2", "Helper: 1"), strengths(f));
    }

    @Test
    public void aPastWeekCanBeChosenButNotOneStartingInTheFuture() {
        LocalDate firstOfLastMonth = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        // A present day for Sunil, two days after the 1st of last month, is seeded so the past
        // week chosen later counts one Helper.
        JsonObject old = Db.obj("company_id", "1", "project_id", "1", "worker_id", "2", "attendance_date", firstOfLastMonth.plusDays(2).toString(),
                "status", "1", "hajiri", "1", "amount", "450", "in_time", "09:00:00", "out_time", "18:00:00",
                "attendance_type", "Normal", "activity_id", "", "reason", "", "comment", "", "marked_by", "1");
        synchronized (backend.db) {
            backend.db.insert("attendance", "attendance_id", old);
        }
        ActivityDashboard d = dashboard();
        FragmentAttendance f = openStrength(d);
        TextView range = f.getView().findViewById(R.id.tv_select_date_range);
        String thisWeek = range.getText().toString();

        range.performClick();
        Dialog future = awaitDialogWith(R.id.date_range_calendar);
        // A range that starts next month must be refused inside the picker, and the label must
        // stay as it was.
        tapCalendarDay1(future, "Next month");
        assertEquals(d.getString(R.string.text_date_range_validation), snackbarIn(future));
        assertEquals(thisWeek, range.getText().toString());
        future.dismiss();

        range.performClick();
        Dialog past = awaitDialogWith(R.id.date_range_calendar);
        tapCalendarDay1(past, "Previous month");
        // Tapping the 1st of last month selects the seven days starting there.
        assertEquals(dayLabel(firstOfLastMonth) + " - " + dayLabel(firstOfLastMonth.plusDays(6)), range.getText().toString());
        idleUntil(() -> !past.isShowing() && strengths(f).contains("Helper: 1") && strengths(f).contains("Mason: 0"));
    }

    /** Turns the range picker one month with the given arrow and taps day 1. */
    private static void tapCalendarDay1(Dialog dialog, String arrow) {
        View calendar = dialog.findViewById(R.id.date_range_calendar);
        // The arrow is found by its content description and day 1 by a tag equal to Integer 1.
        findView(calendar, v -> arrow.contentEquals(String.valueOf(v.getContentDescription()))).performClick();
        findView(calendar, v -> Integer.valueOf(1).equals(v.getTag())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** W14: a user with the worker register but not the attendance register opens Attendance on the worker register. */
    @Test
    public void attendanceWithoutTheAttendanceRegisterOpensOnTheWorkerRegister() {
        // Plugins 32 and 17 are removed from the plan's list, and the rest are stored as the admin
        // member's own plugin_ids.
        List<String> ids = new ArrayList<>(Db.strings(backend.db.find("plans", "plan_id", "1"), "plugin_ids"));
        ids.removeAll(Arrays.asList("32", "17"));
        com.google.gson.JsonArray own = new com.google.gson.JsonArray();
        ids.forEach(own::add);
        synchronized (backend.db) {
            backend.db.find("members", "member_id", "1").add("plugin_ids", own);
        }
        ActivityDashboard d = dashboard();
        click(d, R.id.ll_menu_attendance);
        wait(600);
        FragmentMarkAttendance host = await(d, FragmentMarkAttendance.class);
        idleUntil(() -> find(host.getChildFragmentManager(), FragmentWorkerRegister.class) != null
                && find(host.getChildFragmentManager(), FragmentWorkerRegister.class).getView() != null);
        RecyclerView rv = list(find(host.getChildFragmentManager(), FragmentWorkerRegister.class), R.id.rv_attendance_register);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        // Attendance then shows the worker register inside FragmentMarkAttendance, listing all
        // three workers.
        assertEquals(Arrays.asList("Ramesh Pawar", "Sunil Jadhav", "Anil More"), column(rv, R.id.tv_worker_name));
    }

    /** W11: a filter applied after a later page has loaded lists that agency's workers from the first. */
    @Test
    public void anAgencyFilterAfterScrollingListsThatAgencysWorkersFromTheStart() {
        // Twelve copies of Anil, workers 11 to 22, are added under his agency with their own ids,
        // contacts and UINs, so the list needs a later page.
        List<String> agency2 = new ArrayList<>(Arrays.asList("Anil More"));
        synchronized (backend.db) {
            JsonObject anil = backend.db.find("workers", "worker_id", "3");
            for (int i = 11; i <= 22; i++) {
                JsonObject w = anil.deepCopy();
                w.addProperty("worker_id", String.valueOf(i));
                w.addProperty("labour_name", "Worker");
                w.addProperty("labour_last_name", String.valueOf(i));
                // Worker 11, for example, gets contact 9000000411 and UIN HW000011.
                w.addProperty("worker_contact", "90000004" + i);
                w.addProperty("uin", "HW0000" + i);
                backend.db.table("workers").add(w);
                agency2.add("Worker " + i);
            }
        }
        ActivityDashboard d = dashboard();
        FragmentMarkAttendanceList f = openListView(d);
        RecyclerView rv = list(f, R.id.rv_mark_attendance);
        // Fifteen rows, the three seeded workers plus twelve, show that the later page has loaded.
        idleUntil(() -> names(rv).size() == 15);
        settle();

        d.findViewById(R.id.aci_filter).performClick();
        // On today's list, item 0 of the popup opens the agency filter.
        pickInPopup(0);
        Dialog filter = awaitDialogWith(R.id.rv_list_agency);
        RecyclerView agencies = filter.findViewById(R.id.rv_list_agency);
        idleUntil(() -> agencies.getAdapter() != null && agencies.getAdapter().getItemCount() == 4);
        layout(agencies);
        // The Shinde row is found by its text.
        rowWithText(agencies, "Shinde Formwork Services").performClick();
        settle();
        filter.findViewById(R.id.tv_apply_filter).performClick();
        // The list must equal Anil followed by the twelve copies, in that order.
        idleUntil(() -> names(rv).equals(agency2));
    }

    /** W12: the attendance tab's QR button asks for the camera and, once it is allowed, opens the scanner. */
    @Test
    public void theAttendanceTabsQrButtonOpensTheScannerOnceTheCameraIsAllowed() {
        ActivityDashboard d = dashboard();
        FragmentAttendance f = openStrength(d);
        f.getView().findViewById(R.id.floating_button_qr_code).performClick();
        // Only the camera must be requested. The grant is then fed back through
        // onRequestPermissionsResult, as the system would do.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(d).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        d.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // getNextStartedActivity removes each intent it returns, so other started screens are
        // passed over until the scanner shows up.
        idleUntil(() -> {
            Intent next = shadowOf(d).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && SimpleScannerActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** The worker names of every shown row, after laying the list out in full. */
    private static List<String> names(RecyclerView rv) {
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_worker_name);
            // Rows without a name view are skipped, whereas column requires the view in every row.
            if (t != null) out.add(t.getText().toString().trim());
        }
        return out;
    }

    // ---------------------------------------------------------------- further cases

    @Test
    public void addWorkerWithAnEmailStillNeedsTheWage() {
        synchronized (backend.db) { // without project-wise workers (86) the form checks wage, agency and category itself
            com.google.gson.JsonArray ids = backend.db.find("plans", "plan_id", "1").getAsJsonArray("plugin_ids").deepCopy();
            // With plugin 86 removed from the member's list, an email alone must not let the form
            // skip its own wage check.
            ids.remove(new com.google.gson.JsonPrimitive("86"));
            backend.db.find("members", "member_id", "1").add("plugin_ids", ids);
        }
        ActivityDashboard d = dashboard();
        FragmentAddWorker f = openAddWorker(d);
        View v = f.getView();
        ((TextView) v.findViewById(R.id.edt_first_name)).setText("Vijay");
        ((TextView) v.findViewById(R.id.edt_last_name)).setText("Kale");
        ((TextView) v.findViewById(R.id.edt_contact)).setText("9000000399");
        ((TextView) v.findViewById(R.id.edt_email_address)).setText("vijay.kale@example.com");
        v.findViewById(R.id.tv_submit).performClick();
        assertEquals(d.getString(R.string.text_please_enter_daily_hajiri), snackbar(d));
        wait(500);
        assertEquals(null, workerNamed("Vijay"));
    }

    @Test
    public void aFingerPlacedAfterTheTapIsReadAndMarksTheWorker() {
        ActivityDashboard d = dashboard();
        FragmentBioMetricMarkAttendanceList f = openBiometric(d);
        RecyclerView rv = list(f, R.id.rv_worker_list);
        row(rv, rowOf(rv, R.id.tv_worker_name, "Ramesh Pawar")).performClick();
        // The finger is placed after the tap, so the read must wait for it rather than fail at
        // once.
        MFS100.SimulatedReader.placeFinger(RAMESH_FINGER);
        LocalDate today = LocalDate.now();
        idleUntil(() -> attendance("1", today) != null);
        assertEquals("Biometric", attendance("1", today).get("attendance_type").getAsString());
    }

    @Test
    public void newDocumentRowsWithoutAPictureDoNotStopTheSave() {
        ActivityDashboard d = dashboard();
        FragmentEditWorker f = openEditWorker(d, "Sunil Jadhav");
        // Two document rows are added and only the first is named. Saving must store a single
        // document for Sunil.
        f.getView().findViewById(R.id.tv_attach_document).performClick();
        f.getView().findViewById(R.id.tv_attach_document).performClick(); // a second row left blank
        RecyclerView docs = list(f, R.id.rvDocument);
        ((TextView) row(docs, 0).findViewById(R.id.txtImageName)).setText("Bank passbook");
        f.getView().findViewById(R.id.tv_project_value).performClick();
        pickInLatestDialog(0);
        f.getView().findViewById(R.id.tv_submit).performClick();
        String sunil = workerNamed("Sunil").get("worker_id").getAsString();
        idleUntil(() -> !rows("worker_documents", "worker_id", sunil).isEmpty());
        // The wait after the first document arrives gives a second one, if sent, time to land
        // before counting.
        wait(500);
        List<JsonObject> saved = rows("worker_documents", "worker_id", sunil);
        assertEquals(1, saved.size());
        assertEquals("Bank passbook", saved.get(0).get("name").getAsString());
    }

    @Test
    public void anInactiveWorkerSwitchedToActiveShowsHisDetailsAgain() {
        synchronized (backend.db) {
            // Anil is made Inactive before login, so the inactive filter lists him alone.
            backend.db.find("workers", "worker_id", workerNamed("Anil").get("worker_id").getAsString()).addProperty("status", "Inactive");
        }
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister register = openWorkerRegister(d);
        RecyclerView rv = list(register, R.id.rv_attendance_register);
        d.findViewById(R.id.aci_filter).performClick();
        Dialog filter = awaitDialogWith(R.id.checkbox_inactive_user);
        idleUntil(() -> ((RecyclerView) filter.findViewById(R.id.rv_list)).getAdapter() != null);
        filter.findViewById(R.id.checkbox_inactive_user).performClick();
        filter.findViewById(R.id.tv_apply_filter).performClick();
        idleUntil(() -> rv.getAdapter().getItemCount() == 1 && column(rv, R.id.tv_worker_name).contains("Anil More"));
        row(rv, 0).findViewById(R.id.cv_item_main).performClick();
        FragmentEditWorker f = await(d, FragmentEditWorker.class);
        idleUntil(() -> ((TextView) f.getView().findViewById(R.id.edt_first_name)).getText().length() > 0);
        // The active-details block is hidden for an inactive worker and must show again once
        // Active is chosen.
        assertEquals(View.GONE, f.getView().findViewById(R.id.ll_active_worker_details1).getVisibility());

        f.getView().findViewById(R.id.rb_active).performClick();
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.ll_active_worker_details1).getVisibility());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.llBasicDetails).getVisibility());
    }

    /** W16: on a device in another language the payment history still stops at the current month. */
    @Test
    public void paymentHistoryOnANonEnglishDeviceDoesNotPagePastTheCurrentMonth() {
        ActivityDashboard d = dashboard();
        openWorkerDetails(d, "Ramesh Pawar");
        FragmentWorkerDetailsTransaction f = await(d, FragmentWorkerDetailsTransaction.class);
        TextView month = f.getView().findViewById(R.id.tv_month);
        // The month title is expected with English month names.
        String current = YearMonth.now().format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
        assertEquals(current, month.getText().toString());
        Locale device = Locale.getDefault();
        // With a French default locale, the next arrow must still not pass the current month. The
        // locale is restored in finally, so it does not carry over.
        Locale.setDefault(Locale.FRENCH);
        try {
            f.getView().findViewById(R.id.ll_next).performClick();
            settle();
            assertEquals(current, month.getText().toString());
        } finally {
            Locale.setDefault(device);
        }
    }

    /** W16: a payment deleted from the history of a worker opened from the attendance register is that payment. */
    @Test
    public void deletingAPaymentFromTheAttendanceRegistersWorkerDeletesIt() {
        seededPaymentInThisMonth();
        ActivityDashboard d = dashboard();
        FragmentAttendanceRegister register = openAttendanceRegister(d, LocalDate.now().minusDays(1));
        RecyclerView workers = list(register, R.id.rv_attendance_register);
        row(workers, rowOf(workers, R.id.tv_worker_name, "Ramesh Pawar")).findViewById(R.id.ll_worker_details).performClick();
        // From the attendance register, the history is FragmentWorkerDetailsTransactionWR; the
        // seeded payment must be the one deleted.
        deleteTheOnlyPayment(await(d, FragmentWorkerDetailsTransactionWR.class));
    }

    /** W16: a payment deleted from the history of a worker opened from today's list is that payment. */
    @Test
    public void deletingAPaymentFromTodaysListsWorkerDeletesIt() {
        seededPaymentInThisMonth();
        ActivityDashboard d = dashboard();
        FragmentMarkAttendanceList list = openListView(d);
        RecyclerView workers = list(list, R.id.rv_mark_attendance);
        row(workers, rowOf(workers, R.id.tv_worker_name, "Ramesh Pawar")).findViewById(R.id.tv_view_calender).performClick();
        // From today's list, the history is FragmentWorkerDetailsTransactionMA.
        deleteTheOnlyPayment(await(d, FragmentWorkerDetailsTransactionMA.class));
    }

    /** Deletes the one payment in a worker's history and waits until the backend no longer holds it. */
    private void deleteTheOnlyPayment(Fragment f) {
        RecyclerView rv = list(f, R.id.rv_transaction);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.ll_delete).performClick();
        // The delete is confirmed with Yes in the newest dialog that shows one.
        awaitDialogWith(R.id.tv_yes).findViewById(R.id.tv_yes).performClick();
        idleUntil(() -> payments("1").isEmpty());
    }

    /** W9: without the QR plugin, make payment is the third bulk action and opens the payment page. */
    @Test
    public void withoutTheQrPluginTheThirdBulkActionPaysTheSelectedWorkers() {
        List<String> ids = new ArrayList<>(Db.strings(backend.db.find("plans", "plan_id", "1"), "plugin_ids"));
        // With plugin 10 removed, item 2 of the popup must open the payment page for the single
        // selected worker.
        ids.remove("10");
        com.google.gson.JsonArray own = new com.google.gson.JsonArray();
        ids.forEach(own::add);
        synchronized (backend.db) {
            backend.db.find("members", "member_id", "1").add("plugin_ids", own);
        }
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        row(rv, 1).findViewById(R.id.cv_item_main).performLongClick();
        d.findViewById(R.id.aci_filter).performClick();
        pickInPopup(2);
        FragmentMakePayment pay = await(d, FragmentMakePayment.class);
        RecyclerView rows = list(pay, R.id.rv_make_payment);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
    }

    /** W7, W8: the workers put on paid leave are not in a QR download of the workers selected after. */
    @Test
    public void aQrDownloadAfterMarkingPaidLeaveHoldsOnlyTheNewSelection() throws IOException {
        giveQrCode("2", "HAJIRI-QR-0002");
        giveQrCode("3", "HAJIRI-QR-0003");
        ActivityDashboard d = dashboard();
        FragmentWorkerRegister f = openWorkerRegister(d);
        RecyclerView rv = list(f, R.id.rv_attendance_register);
        // Anil goes on paid leave yesterday; that selection must not carry over to the QR download
        // that follows.
        row(rv, rowOf(rv, R.id.tv_worker_name, "Anil More")).findViewById(R.id.cv_item_main).performLongClick();
        d.findViewById(R.id.aci_filter).performClick();
        pickInPopup(2); // Mark paid leaves
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDate(yesterday);
        Dialog reason = awaitDialogWith(R.id.edt_comment);
        ((TextView) reason.findViewById(R.id.edt_comment)).setText("Village festival");
        reason.findViewById(R.id.tv_add).performClick();
        idleUntil(() -> attendance("3", yesterday) != null);
        settle();

        // Only Sunil is selected for the download.
        row(rv, rowOf(rv, R.id.tv_worker_name, "Sunil Jadhav")).findViewById(R.id.cv_item_main).performLongClick();
        d.findViewById(R.id.aci_filter).performClick();
        pickInPopup(0); // Download QR code
        RecyclerView options = awaitDialogWith(R.id.rv_list).findViewById(R.id.rv_list);
        idleUntil(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 2);
        row(options, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String pdf = downloadedQrPdf(d);
        assertTrue(pdf.contains("(Sunil Jadhav) Tj"));
        assertTrue(!pdf.contains("Anil More"));
    }

    @Test
    public void theWorkerCalendarStopsAtTheCurrentMonthOnAHindiDevice() {
        ActivityDashboard d = dashboard();
        Locale english = Locale.getDefault();
        // Under a Hindi default locale, the next-month arrow must be invisible, and a click on it
        // must not move past the current month.
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            openWorkerDetails(d, "Sunil Jadhav");
            FragmentWorkerDetailsAttendance f = await(d, FragmentWorkerDetailsAttendance.class);
            View next = f.getView().findViewById(R.id.aci_next_month);
            assertEquals(View.INVISIBLE, next.getVisibility());
            next.performClick();
            settle();
        } finally {
            Locale.setDefault(english);
        }
        // With the locale restored, the header must still name the current month in English.
        FragmentWorkerDetailsAttendance f = await(d, FragmentWorkerDetailsAttendance.class);
        assertEquals(YearMonth.now().format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)),
                ((TextView) f.getView().findViewById(R.id.tv_header)).getText().toString());
    }

    @Test
    public void aUserWithThePaymentPermissionAloneCanOpenACalendarDay() {
        synchronized (backend.db) { // payments (3) without marking (2) or changing hajiri (4)
            com.google.gson.JsonArray ids = backend.db.find("plans", "plan_id", "1").getAsJsonArray("plugin_ids").deepCopy();
            ids.remove(new com.google.gson.JsonPrimitive("2"));
            ids.remove(new com.google.gson.JsonPrimitive("4"));
            backend.db.find("members", "member_id", "1").add("plugin_ids", ids);
        }
        ActivityDashboard d = dashboard();
        openWorkerDetails(d, "Sunil Jadhav");
        FragmentWorkerDetailsAttendance f = await(d, FragmentWorkerDetailsAttendance.class);
        // With only the payment permission, tapping today must still open the details panel.
        tapDay(f, LocalDate.now());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.rl_details).getVisibility());
    }
}
