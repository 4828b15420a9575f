/*
 * Checks that the input is an email address or an all-digit contact number, posts it as one form
 * part to the server's sendForgotPasswordOtp call and, on status 1, opens ActivityRecoveryCode.
 * The validated text is kept in emailMobile, so the retry prompt from MyApplication, which calls
 * back onRetryClickListner with the tag "sendForgotPasswordOtp", resends exactly what passed
 * validation. An unauthorized HTTP reply goes to MyApplication's logout path instead of a retry. A
 * local "changeLanguage" broadcast restarts the screen, and the stored language switches the
 * layout to right-to-left when it is "ar".
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Pojo.PojoSendForgotPasswordOtp;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Forgot password, step 1: the user enters the email address or mobile number of the account, the
 * server sends a recovery code, and the recovery-code screen opens to check it.
 */
public class ActivityForgotPasswordMobile extends AppCompatActivity implements View.OnClickListener,
        MyApplication.OnRetryClickListner {

    private Activity context;
    private MyApplication mApp;
    private LinearLayout llMain;
    private FontIconTextViewFA tvFaBack;
    private TextViewSFProRegular tvForgotPasswordTitle;
    private TextViewSFProRegular tvForgotPasswordDesc;
    private TextViewSFProRegular tvSendCode;
    private EditTextSFProRegular edtEmailMobile;
    private ProgressDialog progressDialog;
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Last validated input, trimmed. Only validate writes it; the request and openRecoveryCode
     * read it, so a retry sends the text that passed validation even if the field was edited
     * after.
     */
    private String emailMobile = "";

    /**
     * Listens on the app-wide LocalBroadcastManager from setBroadcast and is removed in onDestroy,
     * so a language change reaches this screen only while it exists.
     */
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarting with the activity's own intent reloads layout and strings in the new
            // language. The isFinishing check keeps a screen that is already closing from starting
            // a copy of itself.
            if (!isFinishing()) {
                finish();
                startActivity(getIntent());
            }
            // Also applied to this instance, so its direction follows the new language until it
            // goes away.
            setLTRLayout();
        }
    };

    /**
     * Handles the single request type this screen sends. Every branch first closes the progress
     * dialog that networkCallSendForgotPasswordOtp opened.
     */
    private Callback<PojoSendForgotPasswordOtp> mCallbackSendForgotPasswordOtp = new Callback<PojoSendForgotPasswordOtp>() {
        @Override
        public void onResponse(@NonNull Call<PojoSendForgotPasswordOtp> call, @NonNull Response<PojoSendForgotPasswordOtp> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSendForgotPasswordOtp pojoSendForgotPasswordOtp = response.body();
                if (pojoSendForgotPasswordOtp != null) {
                    // Status 1 is the only success. Any other status shows the server's message,
                    // or a generic text when the message is empty, and stays on this screen so the
                    // user can correct the input.
                    if (pojoSendForgotPasswordOtp.getStatus() == 1) {
                        openRecoveryCode(pojoSendForgotPasswordOtp);
                    } else {
                        Util.showSnackBar(llMain,
                                !TextUtils.isEmpty(pojoSendForgotPasswordOtp.getMessage()) ?
                                        pojoSendForgotPasswordOtp.getMessage() :
                                        context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    // An HTTP success with no parsed body is treated like a network failure and
                    // offered for retry.
                    retryNetworkCall("sendForgotPasswordOtp");
                }
            } else {
                try {
                    // A reply with the unauthorized status code gets no retry; when that code is
                    // 401 the session is ended through doForceLogout. Every other HTTP error opens
                    // the retry prompt.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("sendForgotPasswordOtp");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSendForgotPasswordOtp> call, @NonNull Throwable t) {
            // Connection or conversion failure: logged under the OkHttp tag, then offered for
            // retry with the stored input.
            Logger.printLog("OkHttp", "sendForgotPasswordOtp : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("sendForgotPasswordOtp");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before setListners, which attaches listeners to the views it looks
        // up.
        setContentView(R.layout.layout_forgot_password_mobile);
        findViews();
        setListners();
    }

    private void findViews() {
        context = this;
        // The application object supplies the Retrofit interface, the shared broadcast manager,
        // the retry prompt and forced logout.
        mApp = (MyApplication) getApplicationContext();
        llMain = findViewById(R.id.ll_main);
        tvFaBack = findViewById(R.id.tv_fa_back);
        tvForgotPasswordTitle = findViewById(R.id.tv_forgot_password_title);
        tvForgotPasswordDesc = findViewById(R.id.tv_forgot_password_desc);
        edtEmailMobile = findViewById(R.id.edt_email_mobile);
        tvSendCode = findViewById(R.id.tv_send_code);

        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        // Not cancelable, so the user cannot close it while a request runs; only the callback's
        // dismissProgressDialog does.
        progressDialog.setCancelable(false);

        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);

        // setBroadcast reads mApp, so it must stay after mApp is assigned.
        setBroadcast();
        setLTRLayout();
    }

    private void setListners() {
        tvFaBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        // The keyboard's Done action submits like the send button; returning true marks the action
        // handled, and any other action is left to the default handling.
        edtEmailMobile.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSendCodeClick();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fa_back:
                onBackPressed();
                break;
            case R.id.tv_send_code:
                onSendCodeClick();
                break;
        }
    }

    /**
     * A validation failure stops here with its own snack bar and focus on the field; only valid
     * input hides the keyboard and starts the request.
     */
    private void onSendCodeClick() {
        if (validate()) {
            Util.hideKeyboard(llMain);
            networkCallSendForgotPasswordOtp();
        }
    }

    /**
     * Accepts an email address (same pattern as the login screen) or a contact number of 10 to 12
     * digits (same rule as the registration screen).
     */
    private boolean validate() {
        // Trimmed, so leading or trailing spaces are neither checked nor sent.
        emailMobile = edtEmailMobile.getText() != null ? edtEmailMobile.getText().toString().trim() : "";
        if (TextUtils.isEmpty(emailMobile)) {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_enter_email_or_mobile), "error", context, 3000);
            edtEmailMobile.requestFocus();
            return false;
        }
        // Any all-digit text is judged as a number: "98765" fails the length rule with the
        // contact-number message, while "+919876543210" is not all digits and falls through to the
        // email pattern, where it fails for lack of "@".
        if (isMobileNumber(emailMobile)) {
            if (emailMobile.length() < 10 || emailMobile.length() > 12) {
                Util.showSnackBar(llMain, context.getResources().getString(R.string.error_enter_valid_contact_number), "error", context, 3000);
                edtEmailMobile.requestFocus();
                return false;
            }
        } else if (!emailMobile.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_please_enter_valid_email), "error", context, 3000);
            edtEmailMobile.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Digits only, with no sign, spaces or separators; an empty value does not match, though
     * validate returns before calling this on empty input.
     */
    private static boolean isMobileNumber(String value) {
        return value.matches("^[0-9]+$");
    }

    private void networkCallSendForgotPasswordOtp() {
        // Without a connection no dialog opens and nothing is queued; the user has to press send
        // again.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // The stored input goes as a single form part; mCallbackSendForgotPasswordOtp handles
            // every outcome.
            mApp.getRetroFitInterface()
                    .sendForgotPasswordOtp(RequestBody.create(MultipartBody.FORM, emailMobile))
                    .enqueue(mCallbackSendForgotPasswordOtp);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * The recovery-code screen checks the code against emailMobile; the reset screen after it
     * identifies the account by mobile, which the server's answer gives even when an email was typed.
     */
    private void openRecoveryCode(PojoSendForgotPasswordOtp answer) {
        Intent intent = new Intent(context, ActivityRecoveryCode.class);
        intent.putExtra("email", answer.getEmail());
        intent.putExtra("mobile", answer.getMobile());
        // No finish() follows, so this screen stays on the back stack and back from the
        // recovery-code screen returns here with the input still filled.
        intent.putExtra("emailMobile", emailMobile);
        startActivity(intent);
    }

    private void retryNetworkCall(String tag) {
        // MyApplication shows the retry prompt for the tag and answers through the listener set on
        // the next line; the tag must match a case in onRetryClickListner, or the retry does
        // nothing.
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onRetryClickListner(String type) {
        // Only one tag is handled; any other string is ignored.
        switch (type) {
            case "sendForgotPasswordOtp":
                networkCallSendForgotPasswordOtp();
                break;
        }
    }

    private void setBroadcast() {
        // The manager is kept in a field so onDestroy unregisters from the same instance.
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        IntentFilter intentFilter = new IntentFilter("changeLanguage");
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, intentFilter);
    }

    private void setLTRLayout() {
        // setLayoutDirection exists from API 17 (JELLY_BEAN_MR1); older devices keep the layout
        // file's direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only "ar", in any case, selects right-to-left; a missing preference counts as "en".
            // The back icon is mirrored by a 180-degree Y rotation to match the layout.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                tvFaBack.setRotationY(180);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                tvFaBack.setRotationY(0);
            }
        }
    }

    private void showProgressDialog() {
        // Both helpers check the current state first, so repeated calls neither stack dialogs nor
        // dismiss one that is not showing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and the transition set after it applies to this close; a different
        // slide pair is used when the language is "ar".
        super.onBackPressed();
        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so its window does not outlive the activity, and the receiver is
        // removed so a later language broadcast does not restart a destroyed screen.
        dismissProgressDialog();
        if (mBroadcastManager != null && mReceiverChangeLanguage != null) {
            mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
        }
        super.onDestroy();
    }
}
