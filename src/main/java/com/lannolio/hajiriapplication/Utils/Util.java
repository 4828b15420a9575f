package com.lannolio.hajiriapplication.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.R;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers: snackbars, keyboard handling, permissions, date and colour conversions.
 * Most members are static; the snackbar retry listener lives on the single instance returned by
 * {@link #getInstance()}.
 */
public class Util {

    /**
     * Receives the tag given to {@link #showSnackBarWithActionLengthIndefinite} when the user taps
     * the snackbar's retry action.
     */
    public interface OnRetryClickListnerSnackBar {
        void onRetryClickListnerSnackBar(String apiName);
    }

    private static Util instance;

    /* Weak, so a registered fragment or activity is not kept alive by this singleton. */
    private WeakReference<OnRetryClickListnerSnackBar> retryListener;

    public static synchronized Util getInstance() {
        if (instance == null) {
            instance = new Util();
        }
        return instance;
    }

    /*--------------------------------------------------------------------------------------------
     * Snackbars
     *--------------------------------------------------------------------------------------------*/

    /** The snackbar shown last, held until the next one (see showSnackBar). */
    private static Snackbar waiting;

    /**
     * Shows a snackbar anchored at view for durationMs milliseconds. type "success" gives a green
     * background (R.color.bg_success); "error" and "settings" a red one (R.color.bg_error), and
     * "settings" adds an action that opens the device settings. Other types keep the default
     * snackbar colour.
     */
    public static void showSnackBar(View view, String msg, String type, Activity activity, int durationMs) {
        if (view == null) {
            return;
        }
        Context context = activity != null ? activity : view.getContext();
        String message = msg != null ? msg : "";
        Snackbar snackbar;
        try {
            snackbar = Snackbar.make(view, message, durationMs);
        } catch (IllegalArgumentException e) {
            // The view has no parent a snackbar can attach to (e.g. it is not in a window yet).
            Toast.makeText(context, message, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            return;
        }
        snackbar.setDuration(durationMs);
        styleSnackBar(snackbar, type, context);
        if ("settings".equalsIgnoreCase(type)) {
            final Context ctx = context;
            snackbar.setAction(context.getString(R.string.util_snackbar_action_settings), v -> {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    if (!(ctx instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ctx.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    // No settings screen on this device.
                }
            });
        }
        // The snackbar queue holds a snackbar that waits for the shown one to leave only weakly, so
        // without this reference it could be collected and never show.
        waiting = snackbar;
        snackbar.show();
    }

    /**
     * Shows a snackbar that stays until dismissed, with a retry action. Tapping the action hands
     * tag to the listener registered through {@link #onRetryClickListnerSnackBar}, looked up at
     * tap time. The snackbar is indefinite as its name says, so durationMs is not applied.
     */
    public void showSnackBarWithActionLengthIndefinite(View view, String msg, String type, Activity activity,
                                                       final String tag, int durationMs) {
        if (view == null) {
            return;
        }
        Context context = activity != null ? activity : view.getContext();
        String message = msg != null ? msg : "";
        Snackbar snackbar;
        try {
            snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        } catch (IllegalArgumentException e) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        styleSnackBar(snackbar, type, context);
        snackbar.setAction(context.getString(R.string.util_snackbar_action_retry), v -> {
            OnRetryClickListnerSnackBar listener = retryListener != null ? retryListener.get() : null;
            if (listener != null) {
                listener.onRetryClickListnerSnackBar(tag);
            }
        });
        snackbar.show();
    }

    /**
     * Registers the receiver of retry taps from {@link #showSnackBarWithActionLengthIndefinite}.
     */
    public void onRetryClickListnerSnackBar(OnRetryClickListnerSnackBar listener) {
        this.retryListener = listener != null ? new WeakReference<>(listener) : null;
    }

    private static void styleSnackBar(Snackbar snackbar, String type, Context context) {
        View snackView = snackbar.getView();
        if ("success".equalsIgnoreCase(type)) {
            snackView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_success));
        } else if ("error".equalsIgnoreCase(type) || "settings".equalsIgnoreCase(type)) {
            snackView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_error));
        }
        TextView tvText = findMessageView(snackView);
        if (tvText != null) {
            tvText.setTextColor(Color.WHITE);
            tvText.setMaxLines(5);
        }
        snackbar.setActionTextColor(Color.WHITE);
    }

    /* The message is the snackbar's only TextView that is not its action Button. */
    private static TextView findMessageView(View view) {
        if (view instanceof TextView && !(view instanceof Button)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findMessageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /*--------------------------------------------------------------------------------------------
     * Keyboard
     *--------------------------------------------------------------------------------------------*/

    /**
     * Hides the soft keyboard from the window that view belongs to.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses editText and opens the soft keyboard for it.
     */
    public static void showSoftKeyboard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Makes a touch on view, or on any view inside it that is not an EditText, hide the soft
     * keyboard. The touch is not consumed, so clicks still reach the touched view.
     */
    public void setupOutSideTouchHideKeyboard(View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(v);
                }
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupOutSideTouchHideKeyboard(group.getChildAt(i));
            }
        }
    }

    /*--------------------------------------------------------------------------------------------
     * Device and intents
     *--------------------------------------------------------------------------------------------*/

    public static boolean isCameraPresent(PackageManager packageManager) {
        return packageManager != null
                && (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA));
    }

    /**
     * True when every permission in permissions is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's store page.
     */
    public static void openPlayStore(Activity activity) {
        openWebPage(ConstantCodes.GOOGLE_PLAY_URL + ConstantCodes.PACKAGE_NAME, activity);
    }

    /**
     * Opens url with whatever app handles it, usually a browser.
     */
    public static void openWebPage(String url, Activity activity) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, url, Toast.LENGTH_LONG).show();
        }
    }

    /*--------------------------------------------------------------------------------------------
     * Dates
     *--------------------------------------------------------------------------------------------*/

    /**
     * Milliseconds since the epoch for date read with format, or 0 when it cannot be read.
     */
    public static long dateToMilliseconds(String date, String format) {
        Date parsed = parse(date, format);
        return parsed != null ? parsed.getTime() : 0L;
    }

    /**
     * Whole days from startDate to endDate (negative when endDate is earlier), both read with
     * format; 0 when either cannot be read.
     */
    public static long differenceBetween2DatesInDays(String startDate, String endDate, String format) {
        Date start = parse(startDate, format);
        Date end = parse(endDate, format);
        if (start == null || end == null) {
            return 0L;
        }
        // Rounded, so a daylight-saving shift of an hour does not lose a day.
        return Math.round((end.getTime() - start.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Rewrites date from fromFormat to toFormat; returns date unchanged when it cannot be read.
     */
    public static String dateFormatConverter(String date, String fromFormat, String toFormat) {
        Date parsed = parse(date, fromFormat);
        if (parsed == null) {
            return date;
        }
        return new SimpleDateFormat(toFormat, Locale.ENGLISH).format(parsed);
    }

    /**
     * Every day from startDate to endDate inclusive (both "dd/MM/yyyy"), each as "dd MMM" in the
     * activity's locale. Empty when either date cannot be read or endDate is before startDate.
     */
    public static List<String> getDates(String startDate, String endDate, Activity activity) {
        List<String> dates = new ArrayList<>();
        Date start = parse(startDate, "dd/MM/yyyy");
        Date end = parse(endDate, "dd/MM/yyyy");
        if (start == null || end == null) {
            return dates;
        }
        Locale locale = Locale.getDefault();
        if (activity != null) {
            locale = activity.getResources().getConfiguration().locale;
        }
        SimpleDateFormat out = new SimpleDateFormat("dd MMM", locale);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        Calendar last = Calendar.getInstance();
        last.setTime(end);
        while (!calendar.after(last)) {
            dates.add(out.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * Two-digit month number ("01" to "12") for a month name, full or short, in English or the
     * default locale, any case. "00" when the name is not a month.
     */
    public static String monthToDigit(String month) {
        if (month == null) {
            return "00";
        }
        String name = month.trim();
        Locale[] locales = {Locale.ENGLISH, Locale.getDefault()};
        for (Locale locale : locales) {
            DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
            String[] full = symbols.getMonths();
            String[] shortNames = symbols.getShortMonths();
            for (int i = 0; i < 12; i++) {
                if (name.equalsIgnoreCase(full[i]) || name.equalsIgnoreCase(shortNames[i])) {
                    return String.format(Locale.ENGLISH, "%02d", i + 1);
                }
            }
        }
        return "00";
    }

    private static Date parse(String date, String format) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(format)) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            return sdf.parse(date.trim());
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    /*--------------------------------------------------------------------------------------------
     * Text and numbers
     *--------------------------------------------------------------------------------------------*/

    /**
     * Trims a typed number to at most maxBeforePoint digits before the decimal point and
     * maxDecimal digits after it, keeping only the first point and dropping other characters.
     * Text that already fits comes back equal, so a text watcher that writes the result back
     * stops; a leading point gets a "0" before it.
     */
    public static String perfectDecimal(String str, int maxBeforePoint, int maxDecimal) {
        if (str == null) {
            return "";
        }
        StringBuilder intPart = new StringBuilder();
        StringBuilder decPart = new StringBuilder();
        boolean seenPoint = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '.') {
                if (seenPoint) {
                    continue;
                }
                seenPoint = true;
            } else if (Character.isDigit(c)) {
                if (!seenPoint) {
                    if (intPart.length() < maxBeforePoint) {
                        intPart.append(c);
                    }
                } else if (decPart.length() < maxDecimal) {
                    decPart.append(c);
                }
            }
        }
        StringBuilder result = new StringBuilder();
        result.append(seenPoint && intPart.length() == 0 ? "0" : intPart);
        if (seenPoint && maxDecimal > 0) {
            result.append('.').append(decPart);
        }
        return result.toString();
    }

    /**
     * Upper-cases the first letter of each space-separated word and lower-cases the rest.
     */
    public static String toCamelCase(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                sb.append(c);
            } else if (startOfWord) {
                sb.append(Character.toUpperCase(c));
                startOfWord = false;
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /*--------------------------------------------------------------------------------------------
     * Colours
     *--------------------------------------------------------------------------------------------*/

    /**
     * Colour int for "#RRGGBB", "#AARRGGBB", "#RGB" (the "#" may be missing) or "rgb(r, g, b)".
     * Text it cannot read gives gray.
     */
    public static int rgb(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.GRAY;
        }
        String c = color.trim();
        try {
            if (c.toLowerCase(Locale.ENGLISH).startsWith("rgb")) {
                String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            if (c.startsWith("#")) {
                c = c.substring(1);
            }
            if (c.length() == 3) {
                c = "" + c.charAt(0) + c.charAt(0) + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2);
            }
            if (c.length() == 6) {
                return (int) (0xFF000000L | Long.parseLong(c, 16));
            }
            if (c.length() == 8) {
                return (int) Long.parseLong(c, 16);
            }
        } catch (RuntimeException e) {
            // falls through to gray
        }
        return Color.GRAY;
    }

    /**
     * The "joyful" chart palette: pink, orange, yellow, green, cyan.
     */
    public static int[] getJoyfulColors() {
        return new int[]{
                Color.rgb(217, 80, 138), Color.rgb(254, 149, 7), Color.rgb(254, 247, 120),
                Color.rgb(106, 167, 134), Color.rgb(53, 194, 209)
        };
    }
}
