package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.lannolio.backend.Backend;
import com.lannolio.backend.Db;
import com.lannolio.hajiriapplication.Preference.PrefHelper;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import retrofit2.Retrofit;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh backend stand-in on the port of R.string.base_url and a fresh app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // LocalBroadcastManager is a JVM-wide singleton: drop the receivers of the previous test's screens
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // so is Material's snackbar queue: drop what the previous test left showing
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        // the device's media player, for the beep the attendance screens play (res/raw/beep)
        Context app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/beep")),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        backend = Backend.start(port);
    }

    @After
    public void stopBackend() {
        try {
            // their receivers sit on the process-wide LocalBroadcastManager: unregister them before the next test
            for (ActivityController<?> c : STARTED) {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
        } finally {
            STARTED.clear();
            awaitCallsInFlight();
            backend.stop();
            FirebaseApp.clearInstancesForTest();
        }
    }

    /** A reply still on its way would post its callback after the main looper is reset, into the next test:
     * wait (without running the looper) until the app's Retrofit client has no call left running. */
    private static void awaitCallsInFlight() {
        Object api = field(RuntimeEnvironment.getApplication(), "retrofitInterface");
        if (api == null) return;
        try {
            Object handler = Proxy.getInvocationHandler(api);
            for (Field f : handler.getClass().getDeclaredFields()) {
                if (f.getType() == Retrofit.class) {
                    f.setAccessible(true);
                    Dispatcher calls = ((OkHttpClient) ((Retrofit) f.get(handler)).callFactory()).dispatcher();
                    long end = System.currentTimeMillis() + 5_000;
                    while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(5);
                }
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its clock) until cond holds, for up to 20 s of real time and at least 10 s
     * of the looper's clock (a loaded machine runs it slower); the backend answers on its own threads. */
    protected static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20_000;
        long clockEnd = SystemClock.uptimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end && SystemClock.uptimeMillis() > clockEnd) fail("condition not met in 20 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        STARTED.add(c);
        return c.setup().get();
    }

    /** Logs in through ActivityLogin and starts the dashboard it opens, until its first screen and project are set. */
    protected ActivityDashboard logInToDashboard(String email, String password) {
        ActivityLogin login = start(ActivityLogin.class, new Intent());
        type(login, R.id.edt_email_address, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.tv_login);
        ActivityDashboard d = start(ActivityDashboard.class, awaitStarted(login));
        idleUntil(() -> !pref("project_id").isEmpty() && !pref("plugin_ids").isEmpty()
                && d.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return d;
    }

    /** The activity the given one started next, started itself (as the system would). */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return follow(next);
    }

    /** Starts the activity of an intent already taken from the queue. */
    protected static Activity follow(Intent next) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one and returns its intent. */
    protected static Intent awaitStarted(Activity from) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of the snackbar shown in the activity, or null. */
    protected static String snackbarText(Activity activity) {
        View text = findSnackbarText(activity.getWindow().getDecorView());
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** The newest snackbar's text view (an older one may still be leaving). */
    protected static View findSnackbarText(View v) {
        View found = v.getId() == com.google.android.material.R.id.snackbar_text ? v : null;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View inner = findSnackbarText(g.getChildAt(i));
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String pref(String key) {
        return PrefHelper.getString(key, "");
    }

    /** A kharchi ledger row of project 1, supervisor 2 (debitCredit "0" a credit from admin 1, else an expense). */
    protected static JsonObject entry(String id, LocalDate date, String debitCredit, String status, String amount, String category) {
        boolean credit = debitCredit.equals("0");
        return Db.obj("kharchi_id", id, "kharchi_no", id, "company_id", "1", "project_id", "1", "supervisor_id", "2",
                "admin_id", credit ? "1" : "", "title", credit ? "" : "Expense " + id, "amount", amount,
                "date", date.toString(), "time", "10:00:00", "status", status, "debit_credit_status", debitCredit,
                "category_id", category, "image", "", "image1", "",
                "approve_date", status.equals("1") ? date.toString() : "", "approved_by", status.equals("1") ? "1" : "");
    }

    /** Types into the text view with that id below root. */
    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The trimmed text of the text view with that id below root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** Runs the main looper while the given milliseconds of real time pass. */
    protected static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The value of a field declared by the object's own class. */
    protected static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The newest shown fragment of that class, child fragments included, or null. */
    protected static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
        List<T> all = findAll(a.getSupportFragmentManager().getFragments(), cls);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Every shown fragment of that class among these and their child fragments, oldest first. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> List<T> findAll(List<Fragment> fragments, Class<T> cls) {
        List<T> out = new ArrayList<>();
        for (Fragment f : fragments) {
            if (cls.isInstance(f) && f.getView() != null) out.add((T) f);
            if (f.isAdded()) out.addAll(findAll(f.getChildFragmentManager().getFragments(), cls));
        }
        return out;
    }

    /** Every visible text below v, trimmed, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /** Adds every visible text below v, trimmed, to out. */
    protected static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The laid-out item view of a RecyclerView row. */
    protected static View row(RecyclerView rv, int position) {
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

    /** The texts of every row of a RecyclerView. */
    protected static List<String> allTexts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.addAll(texts(row(rv, i)));
        return out;
    }

    /** The row of a RecyclerView that shows the text. */
    protected static View rowWithText(RecyclerView rv, String label) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            if (texts(r).contains(label)) return r;
        }
        throw new AssertionError("no row " + label + " in " + allTexts(rv));
    }

    /** The text of the first snackbar below root (e.g. a dialog's window), or null. */
    protected static String snackbarIn(View root) {
        if (root.getId() == com.google.android.material.R.id.snackbar_text) return ((TextView) root).getText().toString();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String t = snackbarIn(((ViewGroup) root).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits until the newest snackbar in the activity shows the text, and asserts it. */
    protected static void assertSnackbar(Activity a, String expected) {
        String[] seen = new String[1];
        try {
            idleUntil(() -> expected.equals(seen[0] = snackbarText(a)));
        } catch (AssertionError e) {
            assertEquals(expected, seen[0]);
        }
    }

    /** Waits until cond holds; a failure names the snackbar the app showed instead. */
    protected static void awaitSaved(Activity a, BooleanSupplier cond) {
        try {
            idleUntil(cond);
        } catch (AssertionError e) {
            throw new AssertionError("not saved; snackbar: " + snackbarText(a), e);
        }
    }

    /** Taps an add-photo button, picks "gallery", answers the host's pick with a PNG file and confirms the crop. */
    protected static void attachPhotoFromGallery(Activity host, View addPhoto) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        addPhoto.performClick();
        idleFor(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_gallery).performClick();
        idleFor(50);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File png = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "site-photo.png");
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            javax.imageio.ImageIO.write(img, "png", png);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload).performClick();
        idleFor(200);
    }
}
