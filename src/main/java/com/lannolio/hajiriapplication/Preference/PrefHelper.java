/*
 * Wraps the app's default SharedPreferences with typed static getters and setters, and holds the
 * key names stored there. Each static method fetches the default preferences from the
 * MyApplication context on every call and builds its own editor, so separate setter calls are
 * written one by one rather than batched. Every write ends in the private apply helper, which uses
 * Editor.apply when reflection found it at class load and Editor.commit otherwise.
 * deleteAllPreferences clears everything except the language, then renews the Firebase instance id
 * on a background thread and stores the new token once it arrives.
 */
package com.lannolio.hajiriapplication.Preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefHelper {

    // Static PrefHelper object
    private static PrefHelper instance;
    // Shared preferences instance
    private final SharedPreferences prefs;
    /**
     * Looked up once when the class loads; null here makes every write fall back to commit.
     */
    private static final Method sApplyMethod = findApplyMethod();

    // Private constructor
    private PrefHelper(Context context) {
        // This instance field is separate from the static methods below, which never read it and
        // look up the default preferences themselves.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Get PrefHelper object
    public static PrefHelper getInstance(Context context) {
        // Check object already exist
        if (instance == null) {
            // The instance is built from the first context passed in; later calls return it and
            // ignore their context argument.
            instance = new PrefHelper(context);
        }
        return instance;
    }

    // Get boolean from preference
    public static boolean getBoolean(String key, boolean defaultReturn) {
        // Get shared preference
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext());

        // Get boolean value
        return prefs.getBoolean(key, defaultReturn);
    }

    // Get int from preference
    public static int getInt(String key, int defaultReturn) {
        // Get shared preference
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext());

        // Get int value
        return prefs.getInt(key, defaultReturn);
    }

    // Get long from preference
    public static long getLong(String key, long defaultReturn) {
        // Get shared preference
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext());

        // Get long value
        return prefs.getLong(key, defaultReturn);
    }

    /**
     * Doubles are stored as the raw 64-bit pattern of the value in a long entry, so this must be
     * paired with setDouble. The default is converted the same way so a missing key returns it
     * unchanged: 1.5 becomes bits 0x3FF8000000000000 and converts back to 1.5. A key written with
     * setLong(key, 5) reads here as a tiny value near 2.5e-323, not 5.0.
     */
    public static double getDouble(String key, double defaultReturn) {
        return Double.longBitsToDouble(PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext()).getLong(key, Double.doubleToRawLongBits(defaultReturn)));
    }

    // Get String from preference
    public static String getString(String key, String defaultReturn) {
        // Get shared preference
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext());

        // Get String value
        return prefs.getString(key, defaultReturn);
    }

    // Set boolean into preference
    public static void setBoolean(String key, boolean value) {
        // Get shared preference
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext()).edit();

        // Put boolean value
        prefs.putBoolean(key, value);

        // Without this call the put stays in the editor and is discarded; apply writes it
        // asynchronously when available, otherwise commit writes it synchronously.
        apply(prefs);
    }


    // Set int into preference
    public static void setInt(String Key, int value) {
        // Get shared preference
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext()).edit();

        // Put int value
        prefs.putInt(Key, value);

        apply(prefs);
    }

    // Set long into preference
    public static void setLong(String Key, long value) {
        // Get shared preference
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext()).edit();

        // Put long value
        prefs.putLong(Key, value);

        apply(prefs);
    }

    /**
     * Writes the value's raw bits as a long, so it shares the long type with setLong under the
     * same key and must be read back with getDouble.
     */
    public static void setDouble(String key, double value) {
        // Get shared preference
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext()).edit();

        // Put double bits as long value
        prefs.putLong(key, Double.doubleToRawLongBits(value));

        apply(prefs);
    }

    // Set String into preference
    public static void setString(String Key, String value) {
        // Get shared preference
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext()).edit();

        // Put String value
        prefs.putString(Key, value);

        apply(prefs);
    }

    // Delete preference
    public static void deletePreference(String key) {
        // Removing a key that is absent still runs a write; afterwards the getters return their
        // default for that key.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext()).edit();

        prefs.remove(key);

        apply(prefs);
    }

    // Delete all shared preference
    public static void deleteAllPreferences(Activity activity) {

        // Keep the selected language across the reset
        String language = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext()).getString(KEY_LANGUAGE,"");
        // The same editor clears and re-adds the language; SharedPreferences applies clear before
        // any puts in that editor, so the language survives whatever order they were called in.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getAppContext()).edit();

        prefs.clear();
        prefs.putString(KEY_LANGUAGE,language);

        // Deleting the instance id is a blocking call, so it runs on a new thread. Any exception
        // is logged, and the token request below still runs because it sits outside the try.
        new Thread(() -> {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();

            } catch (Exception e) {
                e.printStackTrace();
                Logger.printLog("OkHttp", "newToken Preference Helper exception : " + e.getMessage());
            }

            activity.runOnUiThread(() -> {
                // Get token
                FirebaseInstanceId.getInstance().getInstanceId();

                // The caller has usually finished the activity by now, so the listener is not
                // tied to it. It writes the token through its own editor after the clear below
                // has landed.
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {

                    String mToken = instanceIdResult.getToken();
                    Logger.printLog("OkHttp", "newToken Preference Helper : " + mToken);
                    // A new token fills KEY_DEVICE_TOKEN; if the request fails, nothing is written
                    // and the key stays absent after the clear.
                    setString(PrefHelper.KEY_DEVICE_TOKEN, mToken);

                });
            });
        }).start();

        // Runs right after the thread starts, without waiting for it, so the reset is written
        // while the id deletion may still be in progress.
        apply(prefs);
    }

    // Preference keys
    public static String NEW_NOTI_ID = "INBOX_NOTI_ID";
    public static int NEW_NOTI_ID_START = 1000;
    /**
     * deleteAllPreferences reads this key and writes it back after clearing, so the language
     * survives a reset; if it was never set, it is written back as an empty string.
     */
    public static String KEY_LANGUAGE = "language";
    /**
     * deleteAllPreferences refills this key with the Firebase token once the new instance id is
     * ready.
     */
    public static String KEY_DEVICE_TOKEN = "devicetoken";
    public static String KEY_NEW_TOKEN = "newtoken";

    /**
     * These strings are the names actually stored on disk; changing one makes values saved under
     * the old string unreachable through the constant.
     */
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_CONTACT = "contact";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_AADHAR_ID = "aadhar_id";
    public static final String KEY_ATTENDANCE_WORKER_START_YEAR = "attendance_worker_start_year";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_COMPANY_ID = "company_id";
    public static final String KEY_DESIGNATION = "designation";
    public static final String KEY_LOGIN_AS = "login_as";
    public static final String KEY_NOTIFICATION_STATUS = "notification_status";
    public static final String KEY_EMAILNOTIFICATION_STATUS = "email_notification_status";
    public static final String KEY_PAYMENT_STATUS = "payment_status";
    public static final String KEY_PAYMENT_START_YEAR = "payment_start_year";
    public static final String KEY_PLUGIN_IDS = "plugin_ids";

    public static final String KEY_APPROVED_STATUS = "approved_status";
    public static final String KEY_PERMISSIONS = "permissions";

    public static final String KEY_POJO_NCR_DASHBOARD_TYPE_LIST = "pojo_ncr_dashboard_type_list";
    public static final String KEY_POJO_NCR_DASHBOARD_ISSUETO_LIST = "pojo_ncr_dashboard_issueTO_list";
    public static final String KEY_POJO_NCR_DASHBOARD_ISSUEBY_LIST = "pojo_ncr_dashboard_issueby_list";

    public static final String KEY_POJO_PROJECT_LIST = "pojo_project_list";
    public static final String KEY_POJO_USER_ACCESS = "pojo_user_access";

    // pojo shared preference
    public static final String KEY_POJO_MARK_ATTENDANCES_PREF = "pojo_mark_attendances_pref";
    public static final String KEY_POJO_MATERIAL_ENTRY_PREF = "pojo_material_entry_pref";
    public static final String KEY_MATERIAL_SELECTED_TAB = "material_selected_tab";


    /**
     * If apply exists it is invoked reflectively and returns at once. Either reflection exception
     * falls through to commit, which writes synchronously and returns a success flag that is
     * ignored here.
     */
    private static void apply(SharedPreferences.Editor editor) {
        if (sApplyMethod != null) {
            try {
                sApplyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException ignored) {
                // fall through
            } catch (IllegalAccessException ignored) {
                // fall through
            }
        }
        editor.commit();
    }

    /**
     * Returns the public no-argument apply method of SharedPreferences.Editor, or null if the
     * lookup fails, which makes apply use commit instead.
     */
    private static Method findApplyMethod() {
        try {
            Class cls = SharedPreferences.Editor.class;
            return cls.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            // fall through
        }
        return null;
    }

    public static final String KEY_APP_CHECKING_TIME = "checking_time";

    //company logo
    public static final String KEY_COMPANY_LOGO = "company_logo";

    public static final String KEY_LOGIN_RESPONSE = "login_response";

    //company status
    public static final String KEY_COMPANY_STATUS = "company_status";

    //free plan, due date, remaining days and plan expire status
    public static final String KEY_FREE_PLAN = "freeplan";
    public static final String KEY_DUE_DATE = "due_date";
    /**
     * The stored string is spelled "remaning_days", so readers and writers must use this constant
     * rather than retyping the key.
     */
    public static final String KEY_REMAINING_DAYS = "remaning_days";
    public static final String KEY_PLAN_EXPIRE_STATUS = "plan_expire_status";

    //plan id
    public static final String KEY_PLAN_ID = "plan_id";

    //organization name
    public static final String KEY_ORGANIZATION_NAME = "organization_name";

}
