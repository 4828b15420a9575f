/*
 * Shows the splash screen, checks the server's app version, and then either requires an update or
 * moves on to the walkthrough or the dashboard. onCreate keeps any "body" extra as a JSON string,
 * then findViews sets up the views, applies the stored language to the locale and layout
 * direction, starts the version request, and fetches a Firebase instance token when no user is
 * stored. mCallbackGetAppVersion compares the server's version code with the installed one. A
 * higher server code opens a non-cancelable update dialog; otherwise the splash image loads and
 * navigateToStart runs 100 ms later. Failures go through MyApplication's retry flow, tagged
 * "getAppVersion".
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Pojo.PojoGetAppVersion;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySplash extends AppCompatActivity implements MyApplication.OnRetryClickListner {

    private Activity context;
    private LinearLayout llMain;
    private ImageView ivSplashGif;
    private ProgressDialog progressDialog;
    /**
     * Holds the JSON of the "body" extra when the launch carried one, otherwise empty; it is
     * passed unchanged to Navigate.toDashBoard.
     */
    private String response = "";

    MyApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_splash);
        // A "body" extra is parsed as JSON and re-serialised; invalid JSON is logged and leaves
        // response empty.
        if (getIntent() != null
                && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("body")) {
            try {
                Bundle obj = getIntent().getExtras();
                JSONObject data = new JSONObject(obj.get("body").toString());
                response = data.toString();
                Logger.printLog("OkHttp","response : "+response);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        findViews();
    }

    private void navigateToStart() {
        // A stored user_id of "0", or none at all, opens the walkthrough; any other id opens the
        // dashboard with the saved payload.
        if (PrefHelper.getString("user_id", "0").equalsIgnoreCase("0")) {
            Navigate.toWalkThrough(context);
        } else {
            Navigate.toDashBoard(context,response);
        }
    }

    /**
     * Handler for the update dialog's Yes button; the dialog stays open after the store opens.
     */
    private void onUpdateClick(View view){
        Util.openPlayStore(context);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Exceptions from dismiss are ignored and the field is nulled in every case, so later
     * showProgressDialog calls do nothing for this instance.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            progressDialog = null;
        }
    }

    private void findViews() {
        context = this;
        mApp = ((MyApplication) getApplicationContext());
        llMain = (LinearLayout) findViewById(R.id.ll_main);

        ivSplashGif = (ImageView) findViewById(R.id.iv_splash_gif);
        Logger.printLog("OkHttp","deviceToken : "+PrefHelper.getString(PrefHelper.KEY_DEVICE_TOKEN,""));

        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);
        // An empty stored language is reset to "en", so the locale below is never built from an
        // empty tag.
        if (TextUtils.isEmpty(PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en"))) {
            PrefHelper.setString(PrefHelper.KEY_LANGUAGE, "en");
        }
        String newLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
        // Sets the process default locale and updates the base resources, so strings load in the
        // stored language for the snackbars and dialogs that follow.
        Locale locale = new Locale(newLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        networkCallGetAppVersion();
        setLTRLayout(llMain);

        Logger.printLog("OkHttp","newToken Splash : "+PrefHelper.getString(PrefHelper.KEY_DEVICE_TOKEN, ""));

        // Resets the stored dashboard page to the first one on every launch.
        PrefHelper.setInt("dashboardCurrentItem", 0);
        // Only when no user is stored is the Firebase instance token fetched and saved under
        // KEY_DEVICE_TOKEN; the listener is tied to this activity's lifecycle.
        if (PrefHelper.getString("user_id", "0").equalsIgnoreCase("0")) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(context, instanceIdResult -> {
                        String newToken = instanceIdResult.getToken();
                        Logger.printLog("OkHttp", "newToken Preference Helper : " + newToken);
                        PrefHelper.setString(PrefHelper.KEY_DEVICE_TOKEN, newToken);
                    });
        }
    }

    private void networkCallGetAppVersion() {
        // When offline, a snackbar is shown and nothing else happens, so the splash stays on
        // screen without navigating.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            mApp.getRetroFitInterface().getAppVersion().enqueue(mCallbackGetAppVersion);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error",
                    context, 3000);
        }
    }

    private void redirectToNextscreen() {
        // Posts navigation 100 ms after the splash image load has been started.
        Handler handler = new Handler();
        handler.postDelayed(this::navigateToStart, 100);
    }

    private void retryNetworkCall(String tag) {
        // Passes the tag to MyApplication.retryNetworkCall and registers this activity as its
        // retry listener.
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    private Callback<PojoGetAppVersion> mCallbackGetAppVersion = new Callback<PojoGetAppVersion>() {
        @Override
        public void onResponse(@NotNull Call<PojoGetAppVersion> call, @NotNull Response<PojoGetAppVersion> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoGetAppVersion objPojoGetAppVersion = response.body();
                if (objPojoGetAppVersion != null) {
                    if (objPojoGetAppVersion.getStatus() == 1) {
                        try {
                            // An empty version code counts as 0, so no installed build is older
                            // than it. For example, with installed 12, a server value of "13"
                            // opens the update dialog, while "12" or "" continues.
                            int versionCode = !TextUtils.isEmpty(objPojoGetAppVersion.getVersionDetails().getVersionCode())
                                    ? Integer.parseInt(objPojoGetAppVersion.getVersionDetails().getVersionCode()) : 0;
                            if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < versionCode) {
                                showUpdateDialog();
                            } else {
                                Glide.with(MyApplication.getInstance())
                                        .load(R.drawable.splash_bg)
                                        .into(ivSplashGif);
                                redirectToNextscreen();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Util.showSnackBar(llMain,
                                !TextUtils.isEmpty(objPojoGetAppVersion.getMessage()) ?
                                        objPojoGetAppVersion.getMessage() :
                                        context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    // A successful reply with no body goes to the retry flow.
                    retryNetworkCall("getAppVersion");
                }
            } else {
                try {
                    // Unauthorized replies force a logout; every other HTTP error goes to the
                    // retry flow.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("getAppVersion");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NotNull Call<PojoGetAppVersion> call, @NotNull Throwable t) {
            Logger.printLog("OkHttp", "getAppVersion : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("getAppVersion");
        }
    };

    @Override
    public void onRetryClickListner(String type) {
        // Only "getAppVersion" is handled, and it reruns the version request.
        switch (type) {
            case "getAppVersion":
                networkCallGetAppVersion();
                break;
        }
    }

    /**
     * Arabic gives right-to-left and any other language left-to-right; nothing changes below API
     * 17.
     */
    private void setLTRLayout(LinearLayout llMain) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void showUpdateDialog() {
        // Reuses the retry dialog layout with update texts. Neither back nor an outside tap closes
        // it, so the only ways on are updating or quitting.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_retry_network_call, null);

        TextView tvAlert = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_alert);
        TextView tvDesc = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_desc);
        TextView tvYes = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_yes);
        TextView tvNo = (TextViewSFProRegular) dialogView.findViewById(R.id.tv_no);

        tvAlert.setText(context.getResources().getString(R.string.str_important_update));
        tvDesc.setText(context.getResources().getString(R.string.str_important_update_desc));
        tvYes.setText(context.getResources().getString(R.string.text_update));
        tvNo.setText(context.getResources().getString(R.string.text_cancel));

        tvYes.setOnClickListener(this::onUpdateClick);
        // Cancel ends the whole process with System.exit(1) instead of finishing the activity.
        tvNo.setOnClickListener(view -> System.exit(1));

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Lets the activity close first, then chooses exit animations mirrored for Arabic.
        super.onBackPressed();
        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }
}
