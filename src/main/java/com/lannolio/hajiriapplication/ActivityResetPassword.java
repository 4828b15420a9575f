/*
 * Lets a user set a new password and sends it with the mobile number taken from the launching
 * intent. onCreate looks up the views, reads the extras, registers for the "changeLanguage" local
 * broadcast, sets the layout direction and then attaches the listeners. Tapping Reset runs
 * validate(), which copies both fields into newPassword and confirmPassword. Only when it passes
 * does networkCallResetPassword() post them. mCallbackResetPassword then either opens the success
 * screen, shows the server message, forces a logout on an unauthorized code, or passes the
 * "resetPassword" tag to MyApplication's retry flow, which calls back into onRetryClickListner.
 * Touches on the two fields toggle masking when the trailing icon is tapped.
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Pojo.PojoResetPassword;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityResetPassword extends AppCompatActivity implements View.OnClickListener, MyApplication.OnRetryClickListner, View.OnTouchListener {

    /**
     * Set to this activity in findViews and used for resources, navigation and snackbars.
     */
    private Activity context;
    private LinearLayout llMain;
    private MyApplication mApp;
    private FontIconTextViewFA tvFaBack;
    private ProgressDialog progressDialog;
    private TextViewSFProRegular tvResetPasswordLabel;
    private TextViewSFProRegular tvResetPassword;
    private TextViewSFProRegular tvResetPasswordDesc;
    private TextViewSFProRegular tvReset;
    private EditTextSFProRegular edtNewPassword;
    private EditTextSFProRegular edtConfirmPassword;
    /**
     * Filled from the fields by validate(); the request reads these copies rather than the live
     * fields, so a retry resends the values that were last validated.
     */
    private String newPassword = "";
    private String confirmPassword = "";
    private String email = "";
    /**
     * Sent as the first form part of the update request; empty when the launching intent has no
     * "mobile" extra.
     */
    private String mobile = "";
    private boolean isCurrentPasswordVisible = false;
    /**
     * Track whether each field currently shows plain text; onTouch flips them and swaps the
     * trailing icon to match.
     */
    private boolean isNewPasswordVisible = false;
    private boolean isConfirmPasswordVisible = false;
    /**
     * Kept so onDestroy can unregister the receiver that setBroadcast registered.
     */
    private LocalBroadcastManager mBroadcastManager;

    /**
     * On a language change, recreates the screen by finishing and relaunching with the same
     * intent, so the email and mobile extras carry over; this is skipped if the activity is
     * already finishing.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                finish();
                startActivity(getIntent());
            }
            // Runs whether or not the relaunch happened, reapplying the direction from the stored
            // language.
            setLTRLayout();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_password);
        // Must run before setListners, because it assigns the views the listeners attach to.
        findViews();
        setListners();
    }

    private void findViews() {
        context = this;
        mApp = ((MyApplication) context.getApplicationContext());

        llMain = (LinearLayout) findViewById(R.id.ll_main);

        tvFaBack = (FontIconTextViewFA) findViewById(R.id.tv_fa_back);
        tvResetPasswordLabel = (TextViewSFProRegular) findViewById(R.id.tv_reset_password_label);
        tvResetPassword = (TextViewSFProRegular) findViewById(R.id.tv_reset_password);
        tvResetPasswordDesc = (TextViewSFProRegular) findViewById(R.id.tv_reset_password_desc);
        edtNewPassword = (EditTextSFProRegular) findViewById(R.id.edt_new_password);
        edtConfirmPassword = (EditTextSFProRegular) findViewById(R.id.edt_confirm_password);
        tvReset = (TextViewSFProRegular) findViewById(R.id.tv_reset);

        progressDialog = new ProgressDialog(this, R.drawable.aasaan);
        // Not cancelable, so it stays up until a callback dismisses it.
        progressDialog.setCancelable(false);

        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);

        // Each extra falls back to an empty string when the intent or the key is absent.
        email = getIntent() != null && getIntent().hasExtra("email") ?
                getIntent().getStringExtra("email") : "";

        mobile = getIntent() != null && getIntent().hasExtra("mobile") ?
                getIntent().getStringExtra("mobile") : "";

        // Registering here means each created instance registers once, and onDestroy unregisters
        // it.
        setBroadcast();
        setLTRLayout();
    }

    private void setListners() {
        edtNewPassword.setOnTouchListener(this);
        edtConfirmPassword.setOnTouchListener(this);

        tvFaBack.setOnClickListener(this);
        tvReset.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back leads to the login screen instead of popping the back stack, because
        // super.onBackPressed is not called.
        Navigate.toLogin(context, true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fa_back:
                onBackPressed();
                break;
            case R.id.tv_reset:
                // Reset only posts when validate() passes; validate also refreshes the password
                // copies that the request sends.
                if (validate()) {
                    networkCallResetPassword();
                }
                break;
        }
    }

    private void networkCallResetPassword() {
        // With no connectivity nothing is sent and no retry is queued; the user only sees the
        // error snackbar.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Both values go as multipart form parts, mobile first and then the new password; the
            // reply arrives on mCallbackResetPassword.
            mApp.getRetroFitInterface().updatePassword(
                    RequestBody.create(MultipartBody.FORM,mobile),
                    RequestBody.create(MultipartBody.FORM,newPassword))
                    .enqueue(mCallbackResetPassword);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error",
                    context, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from setBroadcast so a destroyed instance no longer reacts to
        // language changes.
        if (mBroadcastManager != null && mReceiverChangeLanguage != null) {
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }
    }

    private Callback<PojoResetPassword> mCallbackResetPassword = new Callback<PojoResetPassword>() {
        @Override
        public void onResponse(@NonNull Call<PojoResetPassword> call, @NonNull Response<PojoResetPassword> response) {
            // Dismissed first so that every outcome below leaves the spinner closed.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoResetPassword objPojoResetPassword = response.body();
                if (objPojoResetPassword != null) {
                    // Status 1 means success; any other status shows the server message, or a
                    // generic one when that message is empty.
                    if (objPojoResetPassword.getStatus() == 1) {
                        Navigate.toPasswordResetSuccess(context);
                    } else {
                        Util.showSnackBar(llMain,
                                !TextUtils.isEmpty(objPojoResetPassword.getMessage()) ?
                                        objPojoResetPassword.getMessage() :
                                        context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    // A successful HTTP reply with no body is handled like a failure and passed to
                    // the retry flow.
                    retryNetworkCall("resetPassword");
                }
            } else {
                try {
                    // Unauthorized replies force a logout instead of a retry; every other HTTP
                    // error goes to the retry flow.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("resetPassword");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoResetPassword> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "resetPassword : " + t.getMessage());
            dismissProgressDialog();
            // Transport-level failures reach the same retry flow, tagged the same way as HTTP
            // errors.
            retryNetworkCall("resetPassword");
        }
    };

    /**
     * The guard allows this to be called when the dialog was never shown.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The guard keeps a second request made before the first returns from showing the dialog
     * twice.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Passes the tag to MyApplication.retryNetworkCall and registers this activity as its retry
     * listener, so onRetryClickListner later receives the same tag.
     */
    private void retryNetworkCall(String tag) {
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onRetryClickListner(String type) {
        // Only "resetPassword" is handled; it reruns the request with the values last validated
        // and does not reread the fields.
        switch (type) {
            case "resetPassword":
                networkCallResetPassword();
                break;
        }
    }

    /**
     * Checks that the fields match first, then checks length. For example, "abc123"/"abc123"
     * passes at 6 characters, "abc12"/"abc12" shows the checklist message, and "abc123"/"abc124"
     * shows the mismatch message whatever the length. Both failures return focus to the
     * new-password field.
     */
    private boolean validate() {
        newPassword = edtNewPassword.getText().toString();
        confirmPassword = edtConfirmPassword.getText().toString();

        Pattern pattern2 = Pattern.compile("^(?=.*[0-9])(?=.*[a-z]).{8,}$");
        Matcher matcher2 = pattern2.matcher(newPassword.toLowerCase());
        // The comparison is case-sensitive and untrimmed, so a trailing space makes the two fields
        // differ.
        if (confirmPassword.equals(newPassword)) {
            if (newPassword.length() >= 6) {
                return true;
            } else {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.text_password_checklist), "error",
                        context, 3000);
                edtNewPassword.requestFocus();
                return false;
            }
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_passwors_does_not_match), "error",
                    context, 3000);
            edtNewPassword.requestFocus();
            return false;
        }
    }

    private void setBroadcast() {
        mApp = ((MyApplication) context.getApplicationContext());
        // Uses the app-wide LocalBroadcastManager, so the receiver hears "changeLanguage" intents
        // sent within this process.
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilter = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilter);
    }

    /**
     * Arabic sets the root to right-to-left and mirrors the back icon; any other stored language,
     * including the "en" default, uses left-to-right. Below API 17 nothing changes, since
     * setLayoutDirection needs that level.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                tvFaBack.setRotationY(180);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                tvFaBack.setRotationY(0);
            }
        }
    }

    /**
     * The eye icon is the right compound drawable (index 2). A release whose raw X lies within the
     * icon's width of the field's right edge counts as a tap on it; for example, a right edge of
     * 1000 with a 48-pixel icon toggles for any release at x of 952 or more.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == edtNewPassword) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edtNewPassword.getRight() - edtNewPassword.getCompoundDrawables()[2].getBounds().width())) {
                    if (isNewPasswordVisible) {
                        isNewPasswordVisible = false;
                        // Masks the text again with the password variation and shows the icon used
                        // for revealing.
                        edtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        VectorDrawableCompat icPinGray = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtNewPassword.getContext().getTheme());
                        VectorDrawableCompat icPinVisible = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_visible, edtNewPassword.getContext().getTheme());
                        edtNewPassword.setCompoundDrawablesWithIntrinsicBounds(icPinGray, null, icPinVisible, null);
                    } else {
                        isNewPasswordVisible = true;
                        // Plain text class shows the characters, and the icon switches to the
                        // not-visible one.
                        edtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        VectorDrawableCompat icPinGray = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtNewPassword.getContext().getTheme());
                        VectorDrawableCompat icPinNotVisible = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_not_visible, edtNewPassword.getContext().getTheme());
                        edtNewPassword.setCompoundDrawablesWithIntrinsicBounds(icPinGray, null, icPinNotVisible, null);
                    }
                    // Places the cursor at the end of the text after the input type changes.
                    edtNewPassword.setSelection(edtNewPassword.getText().toString().length());
                }
            }
        } else if (v == edtConfirmPassword) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Same toggle as for the new-password field, tracked by this field's own flag.
                if (event.getRawX() >= (edtConfirmPassword.getRight() - edtConfirmPassword.getCompoundDrawables()[2].getBounds().width())) {
                    if (isConfirmPasswordVisible) {
                        isConfirmPasswordVisible = false;
                        edtConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        VectorDrawableCompat icPinGray = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtConfirmPassword.getContext().getTheme());
                        VectorDrawableCompat icPinVisible = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_visible, edtConfirmPassword.getContext().getTheme());
                        edtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(icPinGray, null, icPinVisible, null);
                    } else {
                        isConfirmPasswordVisible = true;
                        edtConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                        VectorDrawableCompat icPinGray = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_gray_password, edtConfirmPassword.getContext().getTheme());
                        VectorDrawableCompat icPinNotVisible = VectorDrawableCompat.create(getResources(), R.drawable.ic_svg_password_not_visible, edtConfirmPassword.getContext().getTheme());
                        edtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(icPinGray, null, icPinNotVisible, null);
                    }
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().toString().length());
                }
            }
        }
        // Returning false lets the EditText handle the touch normally, so focus and cursor
        // placement still work.
        return false;
    }
}
