package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens with the extras each one reads from its intent.
 */
public class Navigate {

    private Navigate() {
    }

    /**
     * First run (no stored user): the walkthrough replaces the splash screen.
     */
    public static void toWalkThrough(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityWalkThrough.class));
        activity.finish();
    }

    /**
     * The dashboard starts a new task, so back from it never returns to the splash or login
     * screens. "response" is the notification payload JSON, or "".
     */
    public static void toDashBoard(Activity activity, String response) {
        Intent intent = new Intent(activity, ActivityDashboard.class);
        intent.putExtra("response", response);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * clearStack: the login screen replaces every screen of the task (after logout, reset or
     * registration). isForceLogout: the login screen tells the user the session was ended.
     */
    public static void toLogin(Activity activity, boolean clearStack, boolean isForceLogout) {
        Intent intent = new Intent(activity, ActivityLogin.class);
        intent.putExtra("isForceLogout", isForceLogout);
        startClearing(activity, intent, clearStack);
    }

    public static void toRegisterBasic(Activity activity, boolean clearStack) {
        startClearing(activity, new Intent(activity, ActivityRegisterBasic.class), clearStack);
    }

    public static void toForgotPasswordMobile(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityForgotPasswordMobile.class));
    }

    public static void toResetPassword(Activity activity, String mobile, String email) {
        Intent intent = new Intent(activity, ActivityResetPassword.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("email", email);
        activity.startActivity(intent);
    }

    public static void toPasswordResetSuccess(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityPasswordResetSuccess.class));
    }

    /**
     * Company details of a new registration; userDetails is the PojoUserDetails JSON.
     */
    public static void toCompanyDetail(Activity activity, String userDetails) {
        Intent intent = new Intent(activity, ActivityCompanyProfile.class);
        intent.putExtra("userDetails", userDetails);
        activity.startActivity(intent);
    }

    /**
     * Company details of another company for an existing user.
     */
    public static void toMultipleCompanyCreateDetail(Activity activity, String userId) {
        Intent intent = new Intent(activity, ActivityCompanyProfile.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    public static void toRecoveryCodeRegistration(Activity activity, String userId, String email, String mobile,
                                                  String userDetails, String companyId) {
        Intent intent = new Intent(activity, ActivityRecoveryCodeRegistration.class);
        intent.putExtra("userId", userId);
        intent.putExtra("email", email);
        intent.putExtra("mobile", mobile);
        intent.putExtra("userDetails", userDetails);
        intent.putExtra("companyId", companyId);
        activity.startActivity(intent);
    }

    /**
     * Same screen as toRecoveryCodeRegistration, opened from a dashboard fragment; the dashboard
     * stays below it.
     */
    public static void toRecoveryCodeRegistrationFragment(Activity activity, String userId, String email, String mobile,
                                                          String userDetails, String companyId) {
        toRecoveryCodeRegistration(activity, userId, email, mobile, userDetails, companyId);
    }

    /**
     * renewPlan is "" for a first plan choice, or CODE_EXPIRED_PLAN / CODE_RENEW_PLAN.
     */
    public static void toPlanList(Activity activity, String userId, String companyId, String userDetails, String renewPlan) {
        Intent intent = new Intent(activity, ActivityPlans.class);
        intent.putExtra("userId", userId);
        intent.putExtra("companyId", companyId);
        intent.putExtra("userDetails", userDetails);
        intent.putExtra("renewPlan", renewPlan);
        activity.startActivity(intent);
    }

    public static void toPlanListFragment(Activity activity, String userId, String companyId, String userDetails, String renewPlan) {
        toPlanList(activity, userId, companyId, userDetails, renewPlan);
    }

    public static void toRenewPlanList(Activity activity, String userId, String companyId, String userDetails, String renewPlan) {
        toPlanList(activity, userId, companyId, userDetails, renewPlan);
    }

    /**
     * data: the worker JSON for editWorker / assignQrCode, else "". type: markAttendance,
     * addWorker, editWorker or assignQrCode.
     */
    public static void toSimpleScanner(Activity activity, String data, String type) {
        Intent intent = new Intent(activity, SimpleScannerActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    private static void startClearing(Activity activity, Intent intent, boolean clearStack) {
        if (clearStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        if (clearStack) {
            activity.finish();
        }
    }
}
