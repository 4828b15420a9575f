package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import com.lannolio.hajiriapplication.Adapter.AdapterSelectProject;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Fragment.FragmentDCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentMarkAttendance;
import com.lannolio.hajiriapplication.Fragment.FragmentMaterials;
import com.lannolio.hajiriapplication.Fragment.FragmentMenuKharchi;
import com.lannolio.hajiriapplication.Fragment.FragmentNCRList;
import com.lannolio.hajiriapplication.Fragment.FragmentReports;
import com.lannolio.hajiriapplication.Fragment.FragmentSettings;
import com.lannolio.hajiriapplication.Fragment.FragmentWIDList;
import com.lannolio.hajiriapplication.Fragment.FragmentWebview;
import com.lannolio.hajiriapplication.Pojo.PojoUserDetailsResponse;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.TextViewSFProSemiBold;
import com.lannolio.hajiriapplication.Utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Dashboard host. It swaps fragments by menu and user rights, keeps the shared date range used by
 * the list screens, and warns about plan expiry through a notification.
 */
public class ActivityDashboard extends BaseActivity implements View.OnClickListener,
        AdapterSelectProject.OnItemClickListner, View.OnTouchListener,
        MyApplication.OnRetryClickListner {

    private Activity context;
    public Fragment currentFragment;
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;

    public FontIconTextViewFA tvFaBack;

    private RelativeLayout rlMain;
    private DrawerLayout drawer;

    private TextViewSFProRegular tvMenuHomeDesc, tvMenuAttendanceDesc, tvMenuWorkerDesc, tvMenuReportsDesc, tvMenuSettingsDesc, tvMenuSupportDesc, tvMenuNCRDesc, tvMenuDCRDesc, tvMenuKharchiDesc, tvMenuMaterialsDesc;

    private TextViewSFProSemiBold tvMenuHome, tvMenuAttendance, tvMenuWorker, tvMenuReports, tvMenuNCR, tvMenuDCR, tvMenuKharchi, tvMenuMaterials, tvMenuSettings, tvMenuSupport, tvMenuContactUs, tvMenuAboutUs, tvMenuLegalInformation, tvMenuLogout;

    public TextViewSFProSemiBold tvDateRange, tvDate;

    private LinearLayout llMenuHome;
    private View viewOne;

    private Dialog dialogDate;
    public Calendar calendarStart, calendarEnd;

    private String response = "";
    private boolean isModeChanged = false;
    public String endDate = "";
    public String endDateDCR = "";
    public String startDate = "";
    public String startDateDCR = "";

    /**
     * On a language change, the layout direction is applied before the drawer labels are reloaded,
     * so the new strings land in a drawer that already faces the right way.
     */
    private final BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setLTRLayout();
            setDrawerData();
        }
    };

    /**
     * Acts on the plan status code. "2" and "4" log out and return. "3" and "1" post a warning. A
     * null model, a null status or any other code does nothing.
     */
    private void prepareNotificationMessage(PojoUserDetailsResponse.UserDetails userDetailsModel) {
        if (userDetailsModel == null || userDetailsModel.getPlanExpireStatus() == null) {
            return;
        }

        // Expired
        if (userDetailsModel.getPlanExpireStatus().equals("2")) {
            // Logs out and shows the reason for 3 seconds. No notification is built on this path.
            networkCallLogOut();
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_account_expired), "error", context, 3000);
            return;
        }

        // Trial Expired
        if (userDetailsModel.getPlanExpireStatus().equals("4")) {
            networkCallLogOut();
            Util.showSnackBar(rlMain, getResources().getString(R.string.text_free_trial_expired), "error", context, 3000);
            return;
        }

        String msg = "";
        String userId = "";
        String name = "";
        Intent intent = null;
        boolean isCustomPlan = false;
        
        if (userDetailsModel.getPlanExpireStatus().equals("3") && (userDetailsModel.getCustomPlan() == null || userDetailsModel.getCustomPlan().isEmpty() || !userDetailsModel.getCustomPlan().equals("1"))) {
            msg = "Your account will be expired within " + userDetailsModel.getRemainingDays() + " days.";
            userId = userDetailsModel.getId();
            name = userDetailsModel.getName();
            intent = new Intent(this, ActivityDashboard.class);
        } else{
            // The same warning for a custom plan ("1"). Only this branch sets isCustomPlan, which
            // makes the intent carry an empty response extra instead.
            if (userDetailsModel.getPlanExpireStatus().equals("3") && (userDetailsModel.getCustomPlan() != null && userDetailsModel.getCustomPlan().equals("1"))) {
                msg = "Your account will be expired within " + userDetailsModel.getRemainingDays() + " days.";
                userId = userDetailsModel.getId();
                name = userDetailsModel.getName();
                intent = new Intent(this, ActivityDashboard.class);
                isCustomPlan = true;
            } else if (userDetailsModel.getPlanExpireStatus().equals("1")) {
                msg = "Free trial of your plan will be expired within " + userDetailsModel.getRemainingDays() + " days.";
                userId = userDetailsModel.getId();
                name = userDetailsModel.getName();
                intent = new Intent(this, ActivityDashboard.class);
            } else {
                // Any other status code, including an unexpected one, posts no notification.
                return;
            }
        }

        sendAccountNotification(userId, name, intent, msg, userDetailsModel, isCustomPlan);
    }

    private void showWIDList(){
        closeDrawer();
        showProjectNameFilterToolbar();
        addFragment(new FragmentWIDList(), false, true);
    }

    private void dismissDateDialog() {
        if (dialogDate != null && dialogDate.isShowing()) {
            dialogDate.dismiss();
        }
    }

    /**
     * The fragment is built on every call but opened only when a webview is not already showing.
     * This keeps two copies from stacking. The 500 ms delay matches the other drawer navigations.
     */
    private void redirectToWebview(String webViewUrl) {
        Fragment fragment = new FragmentWebview();
            Bundle args = new Bundle();
            args.putString("webview_url", webViewUrl);
            fragment.setArguments(args);
        if (!(currentFragment instanceof FragmentWebview)) {
            new Handler().postDelayed(() -> openFragmentFromHome(fragment), 500);
        }
    }

    private void retryNetworkCall(String apiName) {
        mApp.retryNetworkCall(apiName, context);
        mApp.onRetryClickListner(this);
    }

    private void showKharchiList(){
        closeDrawer();
        showProjectNameFilterToolbar();
        addFragment(new FragmentMenuKharchi(), false, true);
    }

    /**
     * Every field is written on each call. The JSON under "permissions" is taken before
     * prepareNotificationMessage runs, so it keeps the unmodified name.
     */
    private void saveDataToPreference(PojoUserDetailsResponse.UserDetails login_as) {
        PrefHelper.setString("user_id", login_as.getId());
        PrefHelper.setString("first_name", login_as.getName());
        PrefHelper.setString("last_name", login_as.getLastName());
        PrefHelper.setString("email", login_as.getEmail());
        PrefHelper.setString("contact", login_as.getContact());
        PrefHelper.setString("aadhar_id", login_as.getAadharId());
        PrefHelper.setString("organization_name", login_as.getOrganizationName());
        PrefHelper.setString("login_as", login_as.getLoginAs());
        PrefHelper.setString("image", login_as.getImage());
        PrefHelper.setString("company_logo", login_as.getCompanyLogo());
        PrefHelper.setString("approved_status", login_as.getApprovedStatus());
        PrefHelper.setString("company_id", login_as.getCompanyId());
        PrefHelper.setString("plan_id", login_as.getPlanId());
        PrefHelper.setString("due_date", login_as.getDueDate());
        PrefHelper.setString("payment_status", login_as.getPaymentStatus());
        PrefHelper.setString("company_status", login_as.getCompanyStatus());
        PrefHelper.setString("plan_expire_status", login_as.getPlanExpireStatus());
        PrefHelper.setString("remaning_days", login_as.getRemainingDays());
        Gson gson = new Gson();
        String json = gson.toJson(login_as);
        PrefHelper.setString("permissions", json);
        if (!response.contains("https://")){
            prepareNotificationMessage(login_as);
        }
    }

    private void sendAccountNotification(String id, String noti_name, Intent intent, String msg, PojoUserDetailsResponse.UserDetails userDetailsModel, boolean isCustomPlan) {
        PendingIntent pIntent;

        // This changes the caller's object. The name becomes "first last" before it is serialized
        // into the intent, and a second call on the same object would append the last name again.
        userDetailsModel.setName(userDetailsModel.getName() + " " + userDetailsModel.getLastName());
        Gson gson = new Gson();
        String json = gson.toJson(userDetailsModel);

        if (intent != null) {
            // Clearing the existing activities makes the dashboard start fresh with the extras
            // added below.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("response", (isCustomPlan ? "" : "https://www.google.com"));
            intent.putExtra("userDetails", json);

            // use System.currentTimeMillis() to have a unique ID for the pending intent
            pIntent = PendingIntent.getActivity(
                    this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            pIntent = PendingIntent.getActivity(
                    this, (int) System.currentTimeMillis(), new Intent(), PendingIntent.FLAG_IMMUTABLE
            );
        }

        // build notification
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_noti);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder nBuilder;
        if (pIntent != null) {
            // On Android 8 and later, a channel with this id must already exist, or the
            // notification is not shown.
            nBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                    .setSmallIcon(R.drawable.ic_logo_white_border)
                    .setContentTitle("Warning!!!.")
                    .setContentText(msg)
                    .setLargeIcon(icon)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pIntent);
        } else {
            nBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.default_notification_channel_id))
                    .setSmallIcon(R.drawable.ic_logo_white_border)
                    .setContentTitle("Warning!!!.")
                    .setContentText(msg)
                    .setLargeIcon(icon)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setAutoCancel(true)
                    .setSound(soundUri);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The stored id is incremented before notify, so each warning gets a new id and stacks
        // instead of replacing the last one. The first id used is NEW_NOTI_ID_START + 1.
        PrefHelper.setInt(PrefHelper.NEW_NOTI_ID, PrefHelper.getInt(PrefHelper.NEW_NOTI_ID, PrefHelper.NEW_NOTI_ID_START) + 1);
        if (notificationManager != null) {
            notificationManager.notify(PrefHelper.getInt(PrefHelper.NEW_NOTI_ID, PrefHelper.NEW_NOTI_ID_START), nBuilder.build());
        }

    }

    /**
     * Only receivers registered on the application's LocalBroadcastManager instance receive
     * "hideFab".
     */
    private void sendHideFabBroadcast(){
        Intent intent = new Intent("hideFab");
        /* send it to broadcaster. */
        ((MyApplication) context.getApplicationContext()).getLocalBroadcastInstance().sendBroadcast(intent);
    }

    /**
     * Opens the first screen the user's rights allow, checked in this fixed order. The first
     * matching group wins. An empty list falls through to settings, and a null list throws. Home
     * is always hidden here.
     */
    private void setAnotherTabs(ArrayList<String> arrMobileRights) {
        llMenuHome.setVisibility(View.GONE);
        viewOne.setVisibility(View.GONE);
        closeDrawer();
        if (arrMobileRights.contains("32") || arrMobileRights.contains("17") || arrMobileRights.contains("33")) {
            if (!(currentFragment instanceof FragmentMarkAttendance)) {
                // Navigation waits 500 ms, letting the drawer close started above run first. It is
                // skipped when the target fragment is already current.
                new Handler().postDelayed(this::openAttendanceMenuFragment, 500);
            }
        } else if (arrMobileRights.contains("7") || arrMobileRights.contains("11")) {
            setKharchiMenuSelected();
            // Kharchi is marked selected both now and after the 500 ms delay, so the selection is
            // reapplied once the delayed navigation has run.
            new Handler().postDelayed(this::setKharchiMenuSelected, 500);
            if (!(currentFragment instanceof FragmentMenuKharchi)) {
                new Handler().postDelayed(this::openKharchiFragment, 500);
            }
        } else if (arrMobileRights.contains("12") || arrMobileRights.contains("13")) {
            setMaterialsMenuSelected();
            if (!(currentFragment instanceof FragmentMaterials)) {
                new Handler().postDelayed(this::openMaterialsFragmentWithoutStack, 500);
            }
        } else if (arrMobileRights.contains("35") || arrMobileRights.contains("36") || arrMobileRights.contains("37")) {
            setNCRMenuSelected();
            if (!(currentFragment instanceof FragmentNCRList)) {
                new Handler().postDelayed(this::openNcrList, 500);
            }
        } else if (arrMobileRights.contains("40") || arrMobileRights.contains("41") || arrMobileRights.contains("42")) {
            setDCRMenuSelected();
            if (!(currentFragment instanceof FragmentDCRList)) {
                new Handler().postDelayed(this::openDcrList, 500);
            }
        } else if (arrMobileRights.contains("6")) {
            setReportsMenuSelected();
            if (!(currentFragment instanceof FragmentReports)) {
                new Handler().postDelayed(this::openReports, 500);
            }
        } else {
            setSettingsMenuSelected();
            if (!(currentFragment instanceof FragmentSettings)) {
                new Handler().postDelayed(this::openSettings, 500);
            }
        }
    }

    /**
     * Each call adds another listener, and none is removed here. After two calls, both listeners
     * run on every back stack change.
     */
    private void setBackStateListner(boolean isEnabled) {
        getSupportFragmentManager().addOnBackStackChangedListener(() -> updateToolbarForCurrentFragment(isEnabled));
    }

    /**
     * context must be assigned before this runs. The receiver stays registered on the
     * application's manager until it is unregistered from that same instance.
     */
    private void setBroadcast(){
        mApp = (MyApplication) context.getApplicationContext();
        mBroadcastManager = mApp.getLocalBroadcastInstance();

        IntentFilter filterChangeLang = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, filterChangeLang);
    }

    /**
     * Sets the single-date fields used by DCR. Calendar.MONTH is zero-based, hence the +1. The
     * parts are not zero-padded. For example, 5 Mar 2024 becomes "2024-3-5", which the default
     * lenient parsing still accepts.
     */
    private void setDate() {
        int mYear1 = calendarEnd.get(Calendar.YEAR);
        int mMonth1 = calendarEnd.get(Calendar.MONTH);
        mMonth1 = mMonth1 + 1;
        int mDay1 = calendarEnd.get(Calendar.DAY_OF_MONTH);

        int mYear2 = calendarStart.get(Calendar.YEAR);
        int mMonth2 = calendarStart.get(Calendar.MONTH);
        mMonth2 = mMonth2 + 1;
        int mDay2 = calendarStart.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat originalSdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newSdf = new SimpleDateFormat("dd MMM yyyy");

        try {
            Date d = originalSdf.parse(mYear1 + "-" + mMonth1 + "-" + mDay1);
            String strEnd = newSdf.format(d);
            String month = String.valueOf(mMonth1);
            String year = String.valueOf(mYear1);
            endDateDCR = mYear1 + "-" + mMonth1 + "-" + mDay1;

            Date d2 = originalSdf.parse(mYear2 + "-" + mMonth2 + "-" + mDay2);
            String strStart = newSdf.format(d2);
            String month2 = String.valueOf(mMonth2);
            String year2 = String.valueOf(mYear2);
            startDateDCR = mYear2 + "-" + mMonth2 + "-" + mDay2;

            long diffInMillisec = 0;
            SimpleDateFormat myFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            java.util.Date d1 = myFormat.parse(startDateDCR);
            d2 = myFormat.parse(endDateDCR);

            // The day count is only logged. TimeUnit.convert truncates toward zero. For example,
            // 2024-3-5 to 2024-3-7 is 172,800,000 ms, which gives 2. A span shortened to 23 hours
            // by a clock change gives 0.
            diffInMillisec = d2.getTime() - d1.getTime();

            long dayCount = TimeUnit.DAYS.convert(diffInMillisec,
                    TimeUnit.MILLISECONDS);

            Logger.printLog("OkHttp", "Days: " + dayCount);
            // Only the start date is shown, formatted as "05 Mar 2024".
            tvDate.setText(strStart);

            // Dismissal is delayed by 500 ms, after the label has been updated.
            new Handler().postDelayed(this::dismissDateDialog, 500);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the range fields as unpadded "d/M/yyyy". For example, 5 Mar 2024 becomes "5/3/2024".
     * This differs from the "yyyy-M-d" form used by setDate.
     */
    private void setDateRange() {
        int mYear1 = calendarEnd.get(Calendar.YEAR);
        int mMonth1 = calendarEnd.get(Calendar.MONTH);
        mMonth1 = mMonth1 + 1;
        int mDay1 = calendarEnd.get(Calendar.DAY_OF_MONTH);

        int mYear2 = calendarStart.get(Calendar.YEAR);
        int mMonth2 = calendarStart.get(Calendar.MONTH);
        mMonth2 = mMonth2 + 1;
        int mDay2 = calendarStart.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat originalSdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newSdf = new SimpleDateFormat("dd MMM yyyy");

        try {
            Date d = originalSdf.parse(mYear1 + "-" + mMonth1 + "-" + mDay1);
            String strEnd = newSdf.format(d);
            String month = String.valueOf(mMonth1);
            String year = String.valueOf(mYear1);
            endDate = mDay1 + "/" + mMonth1 + "/" + mYear1;

            Date d2 = originalSdf.parse(mYear2 + "-" + mMonth2 + "-" + mDay2);
            String strStart = newSdf.format(d2);
            String month2 = String.valueOf(mMonth2);
            String year2 = String.valueOf(mYear2);
            startDate = mDay2 + "/" + mMonth2 + "/" + mYear2;

            long diffInMillisec = 0;
            SimpleDateFormat myFormat = new SimpleDateFormat(
                    "dd/MM/yyyy");
            java.util.Date d1 = myFormat.parse(startDate);
            d2 = myFormat.parse(endDate);

            diffInMillisec = d2.getTime() - d1.getTime();

            long dayCount = TimeUnit.DAYS.convert(diffInMillisec,
                    TimeUnit.MILLISECONDS);

            Logger.printLog("OkHttp", "Days: " + dayCount);

            String strFinalDate;

            // A one-day range shows a single date. Otherwise the label reads like "05 Mar 2024 -
            // 07 Mar 2024".
            if (!strStart.equalsIgnoreCase(strEnd)) {
                strFinalDate = strStart + " - " + strEnd;
            } else {
                strFinalDate = strStart;
            }

            tvDateRange.setText(strFinalDate);

            // The range is applied 500 ms after the label text is set.
            new Handler().postDelayed(this::applyDateRangeDialog, 500);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads every drawer label from resources, so a language change takes effect without
     * recreating the activity.
     */
    private void setDrawerData() {
        tvMenuHome.setText(context.getResources().getString(R.string.text_home));
        tvMenuHomeDesc.setText(context.getResources().getString(R.string.text_dashboard));
        tvMenuAttendance.setText(context.getResources().getString(R.string.text_register));
        tvMenuAttendanceDesc.setText(context.getResources().getString(R.string.text_attendance_and_worker));
        tvMenuWorker.setText(context.getResources().getString(R.string.text_worker));
        tvMenuWorkerDesc.setText(context.getResources().getString(R.string.manage_workers_amp_categories));
        tvMenuReports.setText(context.getResources().getString(R.string.text_reports));
        tvMenuReportsDesc.setText(context.getResources().getString(R.string.review_statistics_of_hajiri));
        tvMenuNCR.setText(context.getResources().getString(R.string.text_ncr));
        tvMenuDCR.setText(context.getResources().getString(R.string.text_dcr));
        tvMenuNCRDesc.setText(context.getResources().getString(R.string.non_confirmation_report));
        tvMenuDCRDesc.setText(context.getResources().getString(R.string.daily_contruction_report));
        tvMenuKharchi.setText(context.getResources().getString(R.string.text_kharchi));
        tvMenuKharchiDesc.setText(context.getResources().getString(R.string.text_kharchi));
        tvMenuMaterials.setText(context.getResources().getString(R.string.materials));
        tvMenuMaterialsDesc.setText(context.getResources().getString(R.string.manage_inventory));
        tvMenuSettings.setText(context.getResources().getString(R.string.action_settings));
        tvMenuSupport.setText(context.getResources().getString(R.string.action_support));
        tvMenuSettingsDesc.setText(context.getResources().getString(R.string.action_settings));
        tvMenuSupportDesc.setText(context.getResources().getString(R.string.action_support_desc));
        tvMenuContactUs.setText(context.getResources().getString(R.string.menu_contact_us));
        tvMenuAboutUs.setText(context.getResources().getString(R.string.menu_about_us));
        tvMenuLegalInformation.setText(context.getResources().getString(R.string.menu_legal_information));
        tvMenuLogout.setText(context.getResources().getString(R.string.menu_logout));
        updateUserHeader();
    }

    /**
     * Stores the THEME_CHANGED extra, or false when it is absent. When there is no intent, the
     * stored preference is left as it was.
     */
    private void setInitialSetup() {
        Intent i = getIntent();
        if (i != null) {
            isModeChanged= i.getBooleanExtra("THEME_CHANGED", false);
            PrefHelper.setBoolean("THEME_CHANGED", isModeChanged);
        }
    }

    /**
     * Arabic switches the drawer to right-to-left and mirrors the back icon. Any other language,
     * or no stored language (read as "en"), restores left-to-right. setLayoutDirection needs API
     * 17, hence the version check.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                drawer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                tvFaBack.setRotationY(180);
            } else {
                drawer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                tvFaBack.setRotationY(0);
            }
        }
    }
}
