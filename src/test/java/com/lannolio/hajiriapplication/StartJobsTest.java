package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.Intent;

import com.lannolio.hajiriapplication.Preference.PrefHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A1 launch, A3 log in, A7 forgot / reset password: from the app's own start, against the backend stand-in. */
public class StartJobsTest extends AppTestBase {

    /**
     * These seeded admin credentials are also used by WorkerJobsTest to reach the dashboard.
     */
    static final String ADMIN = "admin@demo-builders.example";
    static final String ADMIN_PASSWORD = "Admin@123";

    private ActivityLogin openLogin() {
        return start(ActivityLogin.class, new Intent());
    }

    /**
     * Fills both fields and presses the login text; callers wait for the outcome themselves.
     */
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
        // A stored user_id of "1" is the state under which the splash is expected to go to the
        // dashboard instead of the walkthrough.
        PrefHelper.setString("user_id", "1");
        ActivitySplash splash = start(ActivitySplash.class, new Intent());
        Intent next = awaitStarted(splash);
        assertEquals(ActivityDashboard.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginChecksTheFormBeforeCallingTheBackend() {
        ActivityLogin login = openLogin();
        // An empty email must be refused by the form itself, with the app's own string, before any
        // request.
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
        // After a refused login, pref is expected to return an empty string for user_id.
        assertEquals("", pref("user_id"));
    }

    @Test
    public void loginStoresTheSessionAndOpensTheDashboard() {
        ActivityLogin login = openLogin();
        logIn(login, ADMIN, ADMIN_PASSWORD);
        Intent next = awaitStarted(login);
        assertEquals(ActivityDashboard.class.getName(), next.getComponent().getClassName());
        // A successful login stores the admin's id, "1", under user_id.
        assertEquals("1", pref("user_id"));
    }

    @Test
    public void forgotPasswordResetsItWithTheTextedCode() {
        Activity forgot = start(ActivityForgotPasswordMobile.class, new Intent());
        type(forgot, R.id.edt_email_mobile, "9000000001");
        click(forgot, R.id.tv_send_code);
        Activity recovery = startNext(forgot);
        // The four substrings below take one character per code box, so the code must have at
        // least four characters.
        String otp = com.lannolio.backend.Backend.lastOtp("9000000001");
        assertNotNull("the backend texted no code", otp);
        type(recovery, R.id.edt_code_one, otp.substring(0, 1));
        type(recovery, R.id.edt_code_two, otp.substring(1, 2));
        type(recovery, R.id.edt_code_three, otp.substring(2, 3));
        type(recovery, R.id.edt_code_four, otp.substring(3, 4));
        // Filling the fourth box is expected to move on to the reset screen with no button
        // pressed.
        Activity reset = startNext(recovery);
        type(reset, R.id.edt_new_password, "Changed@123");
        type(reset, R.id.edt_confirm_password, "Changed@123");
        click(reset, R.id.tv_reset);
        Intent done = awaitStarted(reset);
        assertEquals(ActivityPasswordResetSuccess.class.getName(), done.getComponent().getClassName());

        // Logging in with the new password shows the reset reached the backend.
        ActivityLogin login = openLogin();
        logIn(login, ADMIN, "Changed@123");
        assertEquals(ActivityDashboard.class.getName(), awaitStarted(login).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordCodeTextedByHajiriIsFilledInAndChecked() {
        Activity forgot = start(ActivityForgotPasswordMobile.class, new Intent());
        type(forgot, R.id.edt_email_mobile, "9000000001");
        click(forgot, R.id.tv_send_code);
        Activity recovery = startNext(forgot);
        java.util.List<String[]> texts = com.lannolio.backend.Backend.sms();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The newest entry of Backend.sms() is used; its third field becomes the message body,
        // sent as a 3gpp PDU from sender HAJIRI in the pdus extra.
        sms.putExtra("pdus", new Object[]{smsDeliverPdu("HAJIRI", texts.get(texts.size() - 1)[2])});
        sms.putExtra("format", "3gpp");
        recovery.sendBroadcast(sms);
        // Idling the main looper lets the broadcast receiver run and fill the boxes before they
        // are read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        String otp = com.lannolio.backend.Backend.lastOtp("9000000001");
        assertEquals(otp.substring(3), ((android.widget.TextView) recovery.findViewById(R.id.edt_code_four)).getText().toString());
        assertEquals(ActivityResetPassword.class.getName(), awaitStarted(recovery).getComponent().getClassName());
        long later = android.os.SystemClock.uptimeMillis() + 1500; // past the receiver's 1 s delayed check
        // The wait ends at a snackbar or once 1.5 s of looper time has passed; a snackbar here
        // would mean the code was checked again after the automatic move on.
        idleUntil(() -> snackbarText(recovery) != null || android.os.SystemClock.uptimeMillis() >= later);
        assertNull("the code was checked twice", snackbarText(recovery));
    }

    /** A GSM SMS-DELIVER PDU, as the radio hands it over: alphanumeric sender, 7-bit text (letters, digits, space). */
    private static byte[] smsDeliverPdu(String sender, String body) {
        // Fields are written in PDU order. ByteArrayOutputStream.write(int) keeps only the low 8
        // bits of each value.
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        byte[] address = packSeptets(sender);
        // The address length counts semi-octets of the packed sender. HAJIRI has 6 characters,
        // which take 42 bits, so (6 * 7 + 3) / 4 = 11.
        pdu.write((sender.length() * 7 + 3) / 4); // address length in semi-octets
        pdu.write(0xD0); // alphanumeric, GSM 7-bit
        pdu.write(address, 0, address.length);
        pdu.write(0x00); // protocol identifier
        pdu.write(0x00); // GSM 7-bit default alphabet
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00}, 0, 7); // 26-12-17 12:00:00 UTC
        byte[] text = packSeptets(body);
        // For 7-bit text the user-data length counts characters, not bytes, so it is the body
        // length before packing.
        pdu.write(body.length());
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    private static byte[] packSeptets(String s) {
        // Characters are packed back to back, low bit first, using each char's low 7 bits. (n * 7
        // + 7) / 8 rounds the bit count up to whole bytes, so 6 characters fill 6 bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            int bit = i * 7, septet = s.charAt(i) & 0x7F;
            out[bit / 8] |= (byte) (septet << (bit % 8));
            // A septet that starts at bit 0 or 1 of its byte fits in that byte; from bit 2 on, its
            // high bits spill into the next byte. For the second character, bit = 7: its lowest
            // bit goes to the top of byte 0, and the remaining six bits, shifted right by 1, go to
            // byte 1.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return out;
    }

    /**
     * Waits for the activity that from starts and brings it up with follow, so a multi-screen flow
     * continues on the new screen.
     */
    private Activity startNext(Activity from) {
        return follow(awaitStarted(from));
    }
}
