package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.Intent;

import com.lannolio.hajiriapplication.Preference.PrefHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A1 launch, A3 log in, A7 forgot / reset password: from the app's own start, against the backend stand-in. */
public class StartJobsTest extends AppTestBase {

    static final String ADMIN = "admin@demo-builders.example";
    static final String ADMIN_PASSWORD = "Admin@123";

    private ActivityLogin openLogin() {
        return start(ActivityLogin.class, new Intent());
    }

    private void logIn(Activity login, String email, String password) {
        type(login, R.id.edt_email_address, email);
        type(login, R.id.edt_password, password);
        click(login, R.id.tv_login);
    }

    @Test
    public void launchWhenLoggedOutOpensTheWalkthrough() {
        ActivitySplash splash = start(ActivitySplash.class, new Intent());
        Intent next = awaitStarted(splash);
        assertEquals(ActivityWalkThrough.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchWhenLoggedInOpensTheDashboard() {
        PrefHelper.setString("user_id", "1");
        ActivitySplash splash = start(ActivitySplash.class, new Intent());
        Intent next = awaitStarted(splash);
        assertEquals(ActivityDashboard.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginChecksTheFormBeforeCallingTheBackend() {
        ActivityLogin login = openLogin();
        logIn(login, "", "x");
        idleUntil(() -> snackbarText(login) != null);
        assertEquals(login.getString(R.string.text_please_enter_email), snackbarText(login));
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessage() {
        ActivityLogin login = openLogin();
        logIn(login, ADMIN, "wrong-password");
        idleUntil(() -> snackbarText(login) != null);
        assertEquals("The password is incorrect.", snackbarText(login));
        assertEquals("", pref("user_id"));
    }

    @Test
    public void loginStoresTheSessionAndOpensTheDashboard() {
        ActivityLogin login = openLogin();
        logIn(login, ADMIN, ADMIN_PASSWORD);
        Intent next = awaitStarted(login);
        assertEquals(ActivityDashboard.class.getName(), next.getComponent().getClassName());
        assertEquals("1", pref("user_id"));
    }

    @Test
    public void forgotPasswordResetsItWithTheTextedCode() {
        Activity forgot = start(ActivityForgotPasswordMobile.class, new Intent());
        type(forgot, R.id.edt_email_mobile, "9000000001");
        click(forgot, R.id.tv_send_code);
        Activity recovery = startNext(forgot);
        String otp = com.lannolio.backend.Backend.lastOtp("9000000001");
        assertNotNull("the backend texted no code", otp);
        type(recovery, R.id.edt_code_one, otp.substring(0, 1));
        type(recovery, R.id.edt_code_two, otp.substring(1, 2));
        type(recovery, R.id.edt_code_three, otp.substring(2, 3));
        type(recovery, R.id.edt_code_four, otp.substring(3, 4));
        Activity reset = startNext(recovery);
        type(reset, R.id.edt_new_password, "Changed@123");
        type(reset, R.id.edt_confirm_password, "Changed@123");
        click(reset, R.id.tv_reset);
        Intent done = awaitStarted(reset);
        assertEquals(ActivityPasswordResetSuccess.class.getName(), done.getComponent().getClassName());

        ActivityLogin login = openLogin();
        logIn(login, ADMIN, "Changed@123");
        assertEquals(ActivityDashboard.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    private Activity startNext(Activity from) {
        Intent next = awaitStarted(from);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
