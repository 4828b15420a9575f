/*
 * Runs a four-box one-time-code screen: it reads user, company, email and mobile values from the
 * launching intent, shows a 60-second resend countdown, and sends the joined digits to a verify
 * endpoint once all four boxes hold text. Digits arrive either by typing, where one shared
 * TextWatcher moves focus to the first empty box, or from an SMS broadcast on the application's
 * local broadcast manager, which fills the boxes and verifies one second later. A successful
 * verify turns the boxes green and, two seconds later, clears them and opens the plan list. Empty
 * or failed responses go through the application's retry path, keyed by a tag that
 * onRetryClickListner maps back to the matching call. The timer and receivers are released in
 * onDestroy.
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
import com.lannolio.hajiriapplication.Utils.FontIconTextViewFA;
import com.lannolio.hajiriapplication.Utils.NetworkUtils;
import com.lannolio.hajiriapplication.Utils.ProgressDialog;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;
import com.lannolio.hajiriapplication.Utils.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, text watcher for all four code boxes, retry listener and
 * OTP listener, so each callback tells its sources apart by view id, box contents or tag.
 */
public class ActivityRecoveryCodeRegistration extends AppCompatActivity implements View.OnClickListener, TextWatcher, MyApplication.OnRetryClickListner, SMSReceiver.OTPReceiveListener {

    private LinearLayout llMain;
    private TextViewSFProRegular tvRecoveryCodeLabel, tvRecoveryCode, tvRecoveryCodeDesc, tvRecoveryCodeResendDesc, tvEmail, tvMobile;
    private FontIconTextViewFA tvFaBack;
    private EditTextSFProRegular edtCodeOne, edtCodeTwo, edtCodeThree, edtCodeFour;
    private TextViewSFProBold tvRecoveryCodeResend;

    /**
     * These defaults are overwritten in findViews, where a missing intent extra becomes an empty
     * string rather than "0".
     */
    private String email = "", mobile = "", userId = "0", companyId = "0", userDetails = "";
    private ProgressDialog progressDialog;
    private Activity context;
    private MyApplication mApp;
    private LocalBroadcastManager mBroadcastManager;
    private SMSReceiver smsReceiver;

    /**
     * Only one countdown is kept; setTimer cancels the previous one before starting another, so a
     * resend never leaves two timers writing to the resend label.
     */
    private CountDownTimer timer;

    private void findViews() {
        // context and mApp must be set before setBroadcast and the network calls, which read them.
        context = this;
        mApp = (MyApplication) getApplicationContext();

        llMain = findViewById(R.id.ll_main);
        tvFaBack = findViewById(R.id.tv_fa_back);
        tvRecoveryCodeLabel = findViewById(R.id.tv_recovery_code_label);
        tvRecoveryCode = findViewById(R.id.tv_recovery_code);
        tvRecoveryCodeDesc = findViewById(R.id.tv_recovery_code_desc);
        edtCodeOne = findViewById(R.id.edt_code_one);
        edtCodeTwo = findViewById(R.id.edt_code_two);
        edtCodeThree = findViewById(R.id.edt_code_three);
        edtCodeFour = findViewById(R.id.edt_code_four);
        tvRecoveryCodeResendDesc = findViewById(R.id.tv_recovery_code_resend_desc);
        tvRecoveryCodeResend = findViewById(R.id.tv_recovery_code_resend);
        tvEmail = findViewById(R.id.tv_email);
        tvMobile = findViewById(R.id.tv_mobile);


        // Not cancelable, so back or an outside touch cannot close it; only dismissProgressDialog
        // in the network callbacks does.
        progressDialog = new ProgressDialog(this, R.drawable.aasaan);
        progressDialog.setCancelable(false);


        // Each extra falls back to an empty string when absent; userId and companyId are then sent
        // unchanged as form fields in the verify and resend calls.
        userId = getIntent() != null && getIntent().hasExtra("userId") ? getIntent().getStringExtra("userId") : "";
        email = getIntent() != null && getIntent().hasExtra("email") ? getIntent().getStringExtra("email") : "";
        mobile = getIntent() != null && getIntent().hasExtra("mobile") ? getIntent().getStringExtra("mobile") : "";
        companyId = getIntent() != null && getIntent().hasExtra("companyId") ? getIntent().getStringExtra("companyId") : "";
        userDetails = getIntent() != null && getIntent().hasExtra("userDetails") ? getIntent().getStringExtra("userDetails") : "";

        tvMobile.setText(mobile);
        tvEmail.setText(email);


        setDescription();

        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);

        // The countdown starts at once, so the resend label shows a time for the first 60 seconds
        // and onClick ignores taps until it finishes.
        setTimer();

        // Relies on mApp set at the top of this method.
        setBroadcast();
        setLTRLayout();
    }

    private void setDescription() {

    }

    private void setEditTextListners() {
        edtCodeOne.addTextChangedListener(this);
        edtCodeTwo.addTextChangedListener(this);
        edtCodeThree.addTextChangedListener(this);
        edtCodeFour.addTextChangedListener(this);

        // Pressing Done on the last box reruns the watcher logic, so verification can be retried
        // with all four boxes filled even when no text changed.
        edtCodeFour.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    afterTextChanged(edtCodeFour.getText());
                    return true;
                default:
                    return false;
            }
        });
    }

    private void setLTRLayout() {
        // Layout direction needs API 17; on older versions the layout keeps its default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String selectedLanguage = PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en");
            // Only "ar" switches to RTL; the back icon is mirrored by a 180 degree rotation about
            // the Y axis so it points the other way.
            if (selectedLanguage.equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                tvFaBack.setRotationY(180f);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                tvFaBack.setRotationY(0);
            }
        }
    }

    private void setListners() {
        tvFaBack.setOnClickListener(this);
        tvRecoveryCodeResend.setOnClickListener(this);
    }

    private void setTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // 60000 ms total with a tick every 1000 ms. Example: 45000 ms left gives 0 minutes and 45
        // - 0 = 45 seconds, shown as "00:45"; 75000 ms would give "01:15".
        timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                String text = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                tvRecoveryCodeResend.setText(text);
            }

            public void onFinish() {
                // The resend text doubles as the enabled flag: onClick compares the label against
                // this exact string.
                tvRecoveryCodeResend.setText(getResources().getString(R.string.text_enter_recovery_code_resend));
            }
        }.start();
    }

    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restarts the screen with the same intent so the new language's resources load; the
            // isFinishing guard stops a second broadcast from starting it twice.
            if (!isFinishing()) {
                finish();
                startActivity(getIntent());
            }
            setLTRLayout();
        }
    };

    /**
     * Registers a system receiver for the SMS Retriever action, then starts retrieval; the success
     * and failure listeners do nothing, and any exception during setup is only printed.
     */
    private void startSMSListener() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsReceiver, intentFilter);

            SmsRetrieverClient client = SmsRetriever.getClient(this);

            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // API successfully started
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Fail to start API
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * BroadcastReceiver
     * */
    private BroadcastReceiver mReceiverSms = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras are read with keys from string resources; the message is handled only
            // when its sender address contains the fixed tag below.
            String address = intent.getStringExtra(context.getString(R.string.bundle_address));
            String body = intent.getStringExtra(getString(R.string.bundle_body));
            if (address.contains("HAJIRI")) {
                // Takes the text after the last space as the code. Example: body "Your code is
                // 4821" gives "4821", and split("") yields ["4","8","2","1"]; fewer than four
                // characters are ignored and characters after the fourth are dropped.
                String code = body.substring(body.lastIndexOf(" ") + 1);
                String[] separated = code.split("");
                if (separated.length < 4) {
                    return;
                }

                // The fourth box is filled without its watcher, so only the delayed call below
                // verifies the code.
                edtCodeOne.setText(separated[0]);
                edtCodeTwo.setText(separated[1]);
                edtCodeThree.setText(separated[2]);
                edtCodeFour.removeTextChangedListener(ActivityRecoveryCodeRegistration.this);
                edtCodeFour.setText(separated[3]);
                edtCodeFour.addTextChangedListener(ActivityRecoveryCodeRegistration.this);

                // Verification runs one second after the boxes are filled, posted on the current
                // thread's looper.
                new Handler().postDelayed(() -> verifyOtpFromSms(), 1000);
            }
        }

        private void verifyOtpFromSms() {
            networkCallVerifyOTP();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fa_back:
                onBackPressed();
                break;

            case R.id.tv_recovery_code_resend:
                // A resend is sent only when the label shows the resend text, that is after the
                // countdown ends; while it reads "00:45" taps do nothing.
                if (tvRecoveryCodeResend.getText().toString().equalsIgnoreCase(getResources().getString(R.string.text_enter_recovery_code_resend))) {
                    networkCallResendOtp();
                }
                break;
        }
    }

    /*
     * TextWatcher
     * */

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks boxes one to four in order and focuses the first empty one, clearing focus from
        // the other three; only when all four hold text is the code verified. Example: boxes
        // "5","","","" move focus to box two. Because one watcher serves every box, any edit with
        // all four filled sends a new verify request.
        if (!TextUtils.isEmpty(edtCodeOne.getText().toString())) {
            if (!TextUtils.isEmpty(edtCodeTwo.getText().toString())) {
                if (!TextUtils.isEmpty(edtCodeThree.getText().toString())) {
                    if (!TextUtils.isEmpty(edtCodeFour.getText().toString())) {
                        networkCallVerifyOTP();
                    } else {
                        edtCodeOne.clearFocus();
                        edtCodeTwo.clearFocus();
                        edtCodeThree.clearFocus();
                        edtCodeFour.requestFocus();
                    }
                } else {
                    edtCodeOne.clearFocus();
                    edtCodeTwo.clearFocus();
                    edtCodeFour.clearFocus();
                    edtCodeThree.requestFocus();
                }
            } else {
                edtCodeOne.clearFocus();
                edtCodeThree.clearFocus();
                edtCodeFour.clearFocus();
                edtCodeTwo.requestFocus();
            }
        } else {
            edtCodeTwo.clearFocus();
            edtCodeThree.clearFocus();
            edtCodeFour.clearFocus();
            edtCodeOne.requestFocus();
        }
    }

    /*
     * Retry Network Call(s)
     * */

    @Override
    public void onRetryClickListner(String tag) {
        // Tags must match the strings passed to retryNetworkCall; any other tag is ignored.
        switch (tag) {
            case "verifyOTP":
                networkCallVerifyOTP();
                break;

            case "resendOtp":
                networkCallResendOtp();
                break;

        }
    }

    /**
     * Hands the tag to the application object and registers this activity through
     * mApp.onRetryClickListner; the tag that later comes back to onRetryClickListner selects which
     * call to repeat.
     */
    private void retryNetworkCall(String tag) {
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    /*
     * Show/Dismiss Progress Dialog
     * */

    private void showProgressDialog() {
        // Verify and resend share this dialog, so the guards stop it being shown twice or
        // dismissed when already closed.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /*
     * Network Callbacks
     * */

    //VerifyOTP : Start
    private void networkCallVerifyOTP() {
        // Offline, no request is made and only a three-second error snackbar appears.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, userId);
            RequestBody company_id = RequestBody.create(MultipartBody.FORM, companyId);
            // The code is the four trimmed boxes joined in order, e.g. "4","8","2","1" gives
            // "4821".
            RequestBody otp_number = RequestBody.create(MultipartBody.FORM, edtCodeOne.getText().toString().trim() +
                    edtCodeTwo.getText().toString().trim() +
                    edtCodeThree.getText().toString().trim() +
                    edtCodeFour.getText().toString().trim());

            // Sent as form parts in the order code, user id, company id; the response is handled
            // by mCallbackVerifyOTP on the main thread.
            Call<PojoSuccess> call = mApp.getRetroFitInterface().checkOtp(otp_number, user_id, company_id);
            call.enqueue(mCallbackVerifyOTP);

        } else {
            Util.showSnackBar(llMain, getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private Callback<PojoSuccess> mCallbackVerifyOTP = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            // Status 1 marks success; any other status shows the server message; a null body or a
            // non-2xx code other than the unauthorized constant is retried under the "verifyOTP"
            // tag.
            if (response.isSuccessful()) {

                PojoSuccess objResponse = response.body();
                if (objResponse != null) {
                    if (objResponse.getStatus() == 1) {
                        Util.getInstance().hideKeyboard(llMain);

                        edtCodeOne.setBackgroundResource(R.drawable.bg_rounded_square_gray_stroke_green);
                        edtCodeTwo.setBackgroundResource(R.drawable.bg_rounded_square_gray_stroke_green);
                        edtCodeThree.setBackgroundResource(R.drawable.bg_rounded_square_gray_stroke_green);
                        edtCodeFour.setBackgroundResource(R.drawable.bg_rounded_square_gray_stroke_green);

                        // Navigation waits two seconds so the green borders stay visible before
                        // openPlanList resets them.
                        new Handler().postDelayed(() -> openPlanList(), 2000);

                        edtCodeOne.clearFocus();
                        edtCodeTwo.clearFocus();
                        edtCodeThree.clearFocus();
                        edtCodeFour.clearFocus();
                    } else {
                        // Falls back to the generic error string when the server message is empty.
                        Util.showSnackBar(llMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("verifyOTP");
                }
            } else {
                try {
                    // Exceptions while choosing between retry and forced logout are printed, not
                    // rethrown.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("verifyOTP");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Clearing the boxes fires the watcher four times, but box one is already empty each time,
        // so it only moves focus and never sends a verify request.
        private void openPlanList() {
            edtCodeOne.setBackgroundResource(R.drawable.bg_rounded_square_gray);
            edtCodeTwo.setBackgroundResource(R.drawable.bg_rounded_square_gray);
            edtCodeThree.setBackgroundResource(R.drawable.bg_rounded_square_gray);
            edtCodeFour.setBackgroundResource(R.drawable.bg_rounded_square_gray);

            edtCodeOne.setText("");
            edtCodeTwo.setText("");
            edtCodeThree.setText("");
            edtCodeFour.setText("");
            edtCodeOne.requestFocus();

            // The last argument is passed as an empty string.
            Navigate.toPlanList(context, userId, companyId, userDetails, "");
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            // Transport errors such as timeouts are logged, the dialog is closed, and the same
            // retry path as a bad response is used.
            Logger.printLog("OkHttp", "verifyOTP : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("verifyOTP");
        }
    };
    //VerifyOTP : End

    //ResendOTP : Start
    private void networkCallResendOtp() {
        // Resend sends only the user id; company id is not part of this request.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody user_id = RequestBody.create(MultipartBody.FORM, userId);

            Call<PojoSuccess> call = mApp.getRetroFitInterface().resendOtpForNewUser(user_id);
            call.enqueue(mCallbackResendOtp);

        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    private Callback<PojoSuccess> mCallbackResendOtp = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {

                PojoSuccess objResponse = response.body();
                if (objResponse != null) {
                    if (objResponse.getStatus() == 1) {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(objResponse.getMessage())
                                ? objResponse.getMessage() : "Success", "success", context, 3000);
                        // A successful resend restarts the countdown, so the resend label is
                        // disabled again for 60 seconds.
                        setTimer();
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(objResponse.getMessage())
                                ? objResponse.getMessage() :
                                getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A null body is retried under the "resendOtp" tag, which onRetryClickListner
                    // maps back to this method.
                    retryNetworkCall("resendOtp");
                }
            } else {
                try {
                    // Codes other than the unauthorized constant are retried; the unauthorized
                    // branch can force a logout through mApp.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("resendOtp");
                    } else {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "resendOtp : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("resendOtp");
        }
    };
    //ResendOTP : End

    @Override
    public void onOTPReceived(String otp) {
        Logger.printLog("OkHttp", "OTP Received");

        if (smsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
        }
    }

    @Override
    public void onOTPTimeOut() {
        // A timeout and an error are only logged; the boxes and timer are left as they are.
        Logger.printLog("OkHttp", "OTP Time out");
    }

    @Override
    public void onOTPReceivedError(String error) {
        Logger.printLog("OkHttp", "error: " + error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews looks up the views.
        setContentView(R.layout.layout_recovery_code);

        findViews();
        setListners();
        // Listeners are attached after findViews has set every view field they use.
        setEditTextListners();
    }

    private void setBroadcast() {
        mBroadcastManager = mApp.getLocalBroadcastInstance();
        // The SMS action name comes from a string resource and the language action is the literal
        // "changeLanguage"; both use the application's shared manager, which onDestroy unregisters
        // from.
        IntentFilter intentFilter = new IntentFilter(getString(R.string.broadcast_sms));
        mBroadcastManager.registerReceiver(mReceiverSms, intentFilter);
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, new IntentFilter("changeLanguage"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Arabic uses a mirrored pair of slide animations so the exit direction matches RTL.
        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops onTick and onFinish from updating the label of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }

        // Unregistering is wrapped so an exception is printed rather than thrown from onDestroy;
        // if one call throws, the calls after it are skipped.
        try {
            if (mBroadcastManager != null) {
                if (mReceiverSms != null) {
                    mBroadcastManager.unregisterReceiver(mReceiverSms);
                }
                if (mReceiverChangeLanguage != null) {
                    mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
                }
            }

            // smsReceiver is non-null only if startSMSListener ran.
            if (smsReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
