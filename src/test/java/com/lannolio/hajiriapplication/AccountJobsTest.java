package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Account jobs (A2-A23 of jobs/account.md) through the app's own screens, against the backend stand-in. */
public class AccountJobsTest extends AppTestBase {

    static final String ADMIN = "admin@demo-builders.example";
    static final String ADMIN_PASSWORD = "Admin@123";

    /** Logs in through the login screen and opens the dashboard it starts. */
    private ActivityDashboard dashboard(String email, String password) {
        ActivityLogin login = start(ActivityLogin.class, new Intent());
        type(login, R.id.edt_email_address, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.tv_login);
        Intent next = awaitStarted(login);
        assertEquals(ActivityDashboard.class.getName(), next.getComponent().getClassName());
        ActivityDashboard d = start(ActivityDashboard.class, next);
        idleUntil(() -> !pref("project_id").isEmpty());
        return d;
    }

    private static void clickDrawer(ActivityDashboard d, int id) {
        NavigationView nav = d.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(id).performClick();
    }

    private static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        dialog.findViewById(id).performClick();
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() {
        ActivityDashboard d = dashboard(ADMIN, ADMIN_PASSWORD);
        clickDrawer(d, R.id.tv_menu_logout);
        clickInDialog(R.id.tv_yes);
        Intent next = awaitStarted(d);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertEquals("", pref("user_id"));
    }
}
