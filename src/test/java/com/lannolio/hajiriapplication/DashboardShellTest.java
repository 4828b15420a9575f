package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lannolio.hajiriapplication.Fragment.FragmentDashboard;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A10-A14 dashboard shell and R29 home tabs host: from a logged-in start of ActivityDashboard, against the backend stand-in. */
public class DashboardShellTest extends AppTestBase {

    static final String ADMIN = "admin@demo-builders.example";
    static final String ADMIN_PASSWORD = "Admin@123";

    /** Logs in through ActivityLogin and starts the dashboard it opens; waits until a first screen is in the container. */
    private ActivityDashboard logInAndOpenDashboard(String email, String password) {
        ActivityLogin login = start(ActivityLogin.class, new Intent());
        type(login, R.id.edt_email_address, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.tv_login);
        Intent next = awaitStarted(login);
        ActivityDashboard dashboard = (ActivityDashboard) start(ActivityDashboard.class, next);
        idleUntil(() -> current(dashboard) != null);
        return dashboard;
    }

    private static Fragment current(ActivityDashboard d) {
        return d.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void adminStartsOnTheHomeDashboardWithTheFirstProject() {
        ActivityDashboard d = logInAndOpenDashboard(ADMIN, ADMIN_PASSWORD);
        assertTrue(current(d) instanceof FragmentDashboard);
        idleUntil(() -> !pref("project_id").isEmpty());
        assertEquals("1", pref("project_id"));
    }
}
