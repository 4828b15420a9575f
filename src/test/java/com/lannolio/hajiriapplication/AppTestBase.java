package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.lannolio.backend.Backend;
import com.lannolio.hajiriapplication.Preference.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
            backend.stop();
            FirebaseApp.clearInstancesForTest();
        }
    }

    /** Runs the main looper (and its clock) until cond holds, for up to 20 s of real time (a loaded machine
     * runs the clock slower); the backend answers on its own threads. */
    protected static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met in 20 s");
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
    private static View findSnackbarText(View v) {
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
}
