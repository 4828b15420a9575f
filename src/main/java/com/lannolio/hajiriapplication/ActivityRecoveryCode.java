/*
 * Screen where the user types a four-digit recovery code, one digit per field, and the server
 * checks it before the user moves on to password reset. findViews reads the email, mobile and
 * emailMobile extras once. Each digit change runs afterTextChanged, which moves focus to the first
 * empty field and, once all four hold text, calls networkCallVerifyOTP. The reply arrives in
 * mCallbackVerifyOTP: status 1 opens the reset screen, other statuses show the server's message,
 * and a null body or an error other than the unauthorized code hands a retry to the application
 * object. A one-minute countdown gates the resend link, a local SMS broadcast can fill the fields
 * and start verification itself, and onDestroy releases the receivers and the timer.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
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
 * The activity is its own click listener, its own text watcher for all four digit fields, the
 * retry listener for the application object and the OTP listener for SMSReceiver, so each of those
 * callbacks lands in a method below.
 */
public class ActivityRecoveryCode extends AppCompatActivity implements View.OnClickListener,
        TextWatcher, MyApplication.OnRetryClickListner, SMSReceiver.OTPReceiveListener {

    /**
     * Set to this activity in findViews and passed to the helpers that need an Activity or
     * Context: navigation, snackbars, retries and forced logout.
     */
    private Activity context;
    private MyApplication mApp;
    private LinearLayout llMain;

    private FontIconTextViewFA tvFaBack;
    private TextViewSFProRegular tvRecoveryCodeLabel;
    private TextViewSFProRegular tvRecoveryCode;
    private TextViewSFProRegular tvRecoveryCodeDesc;
    private TextViewSFProRegular tvRecoveryCodeResendDesc;
    private TextViewSFProRegular tvEmail;
    private TextViewSFProRegular tvMobile;
    private EditTextSFProRegular edtCodeOne;
    private EditTextSFProRegular edtCodeTwo;
    private EditTextSFProRegular edtCodeThree;
    private EditTextSFProRegular edtCodeFour;
    private TextViewSFProBold tvRecoveryCodeResend;

    private ProgressDialog progressDialog;
    /**
     * Each value comes from the launching intent and defaults to an empty string when its extra is
     * absent. email and mobile are shown on screen and passed on to the reset-password screen,
     * while emailMobile is the identifier sent to the server with the code.
     */
    private String email = "";
    private String mobile = "";
    private String emailMobile = "";

    /**
     * Holds the one running resend countdown; setTimer cancels the old one before replacing it,
     * and onDestroy cancels it.
     */
    private CountDownTimer timer;

    /**
     * The application's shared broadcast manager, kept so onDestroy unregisters from the same
     * instance that setBroadcast registered with.
     */
    private LocalBroadcastManager mBroadcastManager;
    private SMSReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recovery_code);
        // findViews must run before the two listener methods, because they attach to fields that
        // it assigns.
        findViews();
        setListners();
        setEditTextListners();
    }

    private void findViews() {
        context = this;
        // mApp supplies the broadcast manager, the Retrofit interface, retry handling and forced
        // logout used later, so it must be set before setBroadcast runs below.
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

        // Not cancelable, so it stays up while a verification call is pending; both callback paths
        // close it through dismissProgressDialog.
        progressDialog = new ProgressDialog(this, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        this.email = (getIntent() != null && getIntent().hasExtra("email") ? getIntent().getStringExtra("email") : "");
        this.mobile = (getIntent() != null && getIntent().hasExtra("mobile") ? getIntent().getStringExtra("mobile") : "");
        this.emailMobile = (getIntent() != null && getIntent().hasExtra("emailMobile") ? getIntent().getStringExtra("emailMobile") : "");

        String mobileDesc = mobile;
        String emailDesc = email;
        tvMobile.setText(mobileDesc);
        tvEmail.setText(emailDesc);

        setDescription();

        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);

        // The countdown starts as soon as the screen opens, so the resend link shows a time until
        // the first minute has passed.
        setTimer();

        setBroadcast();

        setLTRLayout();

    }

    private void setDescription() {
    }

    private void setListners() {
        tvFaBack.setOnClickListener(this);
        tvRecoveryCodeResend.setOnClickListener(this);
    }

    private void setEditTextListners() {
        edtCodeOne.addTextChangedListener(this);
        edtCodeTwo.addTextChangedListener(this);
        edtCodeThree.addTextChangedListener(this);
        edtCodeFour.addTextChangedListener(this);

        // Pressing Done on the last field reruns the completeness check, so the user can submit
        // again without editing a digit.
        edtCodeFour.setOnEditorActionListener((textView, i, keyEvent) -> handleCodeFourAction(textView, i, keyEvent));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A stored language of ar uses the mirrored pair of slide animations; any other value, or
        // none (default en), uses the standard pair.
        if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fa_back:
                onBackPressed();
                break;

            case R.id.tv_recovery_code_resend:

                // Only onFinish sets the label to the resend text, so this comparison restarts the
                // countdown only after the previous minute has run out. Taps while the label shows
                // a time do nothing.
                if (tvRecoveryCodeResend.getText().toString().equalsIgnoreCase(getResources().getString(R.string.text_enter_recovery_code_resend))) {
                    setTimer();
                }
                break;
        }
    }

    private void setTimer() {

        if (timer != null) {
            timer.cancel();
        }

        // Runs 60,000 ms in total with a tick every 1,000 ms.
        timer = new CountDownTimer(1 * 60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {

                // The seconds part subtracts the whole minutes, leaving only the remainder.
                // Example: with 59,400 ms left, minutes is 0 and seconds is 59 - 0, which gives
                // 00:59.
                String timerSec = String.format("%02d:%02d",
                        //remaining minutes
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        //returns remaining seconds
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                );

                tvRecoveryCodeResend.setText(timerSec);
            }

            public void onFinish() {
                // Putting the resend text back is what lets onClick's resend branch restart the
                // timer.
                tvRecoveryCodeResend.setText(getResources().getString(R.string.text_enter_recovery_code_resend));
            }
        }.start();
    }

    private boolean handleCodeFourAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning true consumes the Done action; any other action falls through to the default
        // handling.
        if (i == EditorInfo.IME_ACTION_DONE) {
            afterTextChanged(edtCodeFour.getText());
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any change in any of the four fields runs the same ordered check, whichever editable
     * changed. Example: fields one and two filled, three empty, four filled: the third-level else
     * clears the other fields' focus and focuses field three. Verification starts only when all
     * four are non-empty, and it starts again on every later change while they stay filled.
     */
    @Override
    public void afterTextChanged(Editable editable) {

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


    /**
     * Arabic sets the root to right-to-left and flips the back icon 180 degrees around Y so it
     * points the other way. Any other language restores left-to-right and no rotation. Below API
     * 17 layout direction is unavailable, so nothing changes.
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

    ///<=================================================================>///
    /// Broadcast & WebService Methods

    private void setBroadcast() {
        mBroadcastManager = mApp.getLocalBroadcastInstance();

        // Registering Broadcast for receiving SMS.
        IntentFilter intentFilter = new IntentFilter(getString(R.string.broadcast_sms));
        // The SMS action name comes from a string resource, so mReceiverSms only gets broadcasts
        // sent with that same action.
        mBroadcastManager.registerReceiver(mReceiverSms, intentFilter);

        IntentFilter languageFilter = new IntentFilter("changeLanguage");
        // A changeLanguage broadcast on the shared manager restarts this screen in the new
        // language.
        mBroadcastManager.registerReceiver(mReceiverChangeLanguage, languageFilter);
    }

    private void networkCall() {
        Util.getInstance();
        Util.hideKeyboard(llMain);
        Navigate.toResetPassword(context, mobile, email);

        edtCodeOne.setBackgroundResource(R.drawable.bg_rounded_square_gray_stroke_green);
        edtCodeTwo.setBackgroundResource(R.drawable.bg_rounded_square_gray_stroke_green);
        edtCodeThree.setBackgroundResource(R.drawable.bg_rounded_square_gray_stroke_green);
        edtCodeFour.setBackgroundResource(R.drawable.bg_rounded_square_gray_stroke_green);

        new Handler().postDelayed(this::clearCodeFields, 2000);

        edtCodeOne.clearFocus();
        edtCodeTwo.clearFocus();
        edtCodeThree.clearFocus();
        edtCodeFour.clearFocus();

    }

    /**
     * Field one is emptied first, so the afterTextChanged runs fired by these setText calls all
     * fail the first check and only move focus to field one, never reaching networkCallVerifyOTP.
     */
    private void clearCodeFields() {
        edtCodeOne.setBackgroundResource(R.drawable.bg_rounded_square_gray);
        edtCodeTwo.setBackgroundResource(R.drawable.bg_rounded_square_gray);
        edtCodeThree.setBackgroundResource(R.drawable.bg_rounded_square_gray);
        edtCodeFour.setBackgroundResource(R.drawable.bg_rounded_square_gray);
        edtCodeOne.setText("");
        edtCodeTwo.setText("");
        edtCodeThree.setText("");
        edtCodeFour.setText("");
        edtCodeOne.requestFocus();
    }

    /**
     * When there is no connection, no request is sent and a three-second error snackbar appears;
     * the progress dialog is not opened in that case.
     */
    private void networkCallVerifyOTP() {

        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody mobileEmail = RequestBody.create(MultipartBody.FORM, emailMobile);
            // The code is the four trimmed fields joined in order, so 1, 2, 3 and 4 become 1234.
            // Both values are sent as plain form parts.
            RequestBody requestedOTP = RequestBody.create(MultipartBody.FORM, edtCodeOne.getText().toString().trim() +
                    edtCodeTwo.getText().toString().trim() +
                    edtCodeThree.getText().toString().trim() +
                    edtCodeFour.getText().toString().trim());

            Call<PojoSuccess> mCallback = mApp.getRetroFitInterface().verifyOTP(mobileEmail, requestedOTP);

            // enqueue runs asynchronously, and Retrofit on Android delivers the callback on the
            // main thread, so the callback updates views directly.
            mCallback.enqueue(mCallbackVerifyOTP);

        } else {
            Util.showSnackBar(llMain, getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Shared by every verification attempt, including retries and SMS-triggered calls.
     */
    private Callback<PojoSuccess> mCallbackVerifyOTP = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {

            // The dialog is closed before any branch runs, so each outcome leaves the screen
            // usable.
            dismissProgressDialog();

            if (response.isSuccessful()) {

                PojoSuccess pojoSuccess = response.body();

                if (pojoSuccess != null) {
                    if (pojoSuccess.getStatus() == 1) {

                        Util.getInstance();
                        Util.hideKeyboard(llMain);

                        // The mobile and email from the intent travel on to the reset-password
                        // screen.
                        Navigate.toResetPassword(context, mobile, email);

                        edtCodeOne.setBackgroundResource(R.drawable.bg_rounded_square_gray_stroke_green);
                        edtCodeTwo.setBackgroundResource(R.drawable.bg_rounded_square_gray_stroke_green);
                        edtCodeThree.setBackgroundResource(R.drawable.bg_rounded_square_gray_stroke_green);
                        edtCodeFour.setBackgroundResource(R.drawable.bg_rounded_square_gray_stroke_green);

                        // The fields stay green for 2,000 ms, then clearCodeFields resets them, so
                        // the screen is blank if the user comes back to it.
                        new Handler().postDelayed(ActivityRecoveryCode.this::clearCodeFields, 2000);

                        edtCodeOne.clearFocus();
                        edtCodeTwo.clearFocus();
                        edtCodeThree.clearFocus();
                        edtCodeFour.clearFocus();

                    } else {
                        // Uses the server's message when one is present and falls back to a
                        // generic error string otherwise.
                        Util.showSnackBar(llMain, response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }

                } else {
                    // A successful HTTP response with no body is treated like a failure and offers
                    // a retry.
                    retryNetworkCall("verifyOTP");
                }
            } else {
                try {
                    // Only the unauthorized code forces a logout; every other HTTP error offers a
                    // retry, and any exception thrown here is only printed.
                    if (response.code() == ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        if (response.code() == 401) {
                            mApp.doForceLogout(context);
                        }
                    } else {
                        retryNetworkCall("verifyOTP");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {

            // A transport failure is logged, the dialog is closed and a retry is offered, just as
            // for HTTP errors.
            Logger.printLog("OkHttp", "verifyOTP : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("verifyOTP");
        }
    };

    @Override
    protected void onDestroy() {
        // The receivers are anonymous inner classes that touch this activity's views, and the
        // timer's ticks write to the resend label, so all are released here. The try keeps one
        // failing unregister from stopping the timer cancel.
        super.onDestroy();

        try {
            if (mBroadcastManager != null) {

                if (mReceiverSms != null) {
                    mBroadcastManager.unregisterReceiver(mReceiverSms);
                }

                if (mReceiverChangeLanguage != null) {
                    mBroadcastManager.unregisterReceiver(mReceiverChangeLanguage);
                }
            }

            if (smsReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
            }

            if (timer != null) {
                timer.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands the action to the application object's retry handling, then registers this activity as
     * the listener, so a retry click returns to onRetryClickListner with the same action string.
     */
    private void retryNetworkCall(String action) {
        mApp.retryNetworkCall(action, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onRetryClickListner(String action) {
        // Only verifyOTP is handled and other action strings are ignored. The retry reads the
        // fields again, so it sends their current contents.
        switch (action) {

            case "verifyOTP":
                networkCallVerifyOTP();
                break;
        }
    }

    ///<=================================================================>///
    /// DEFAULT METHODS

    private void showProgressDialog() {

        // The isShowing checks make repeated show or dismiss calls harmless.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    ///<=================================================================>///
    /// BROADCAST RECEIVERS


    // Below is the Broadcast Receiver for receiving SMS for OTP Verification
    private BroadcastReceiver mReceiverSms = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Both the sender address and the message body are read from extras whose keys are
            // string resources.
            String address = intent.getStringExtra(context.getString(R.string.bundle_address));
            String message = intent.getStringExtra(getString(R.string.bundle_body));

            // Only messages whose address contains HAJIRI are used, and the code is the text after
            // the last space in the body. Example: a body ending in a space then 1234 yields 1234.
            if(address.contains("HAJIRI")){
                String otp=message.substring(message.lastIndexOf(" ")+1);
                // Splitting on the empty pattern gives one string per character. With fewer than
                // four, the method returns and leaves the fields untouched.
                String  otpStr[]= otp.split("");
                if (otpStr.length < 4) {
                    return;
                }
                edtCodeOne.setText(otpStr[0]);
                edtCodeTwo.setText(otpStr[1]);
                edtCodeThree.setText(otpStr[2]);
                // Removing the watcher around the fourth field stops this setText from starting
                // verification at once; the delayed call below starts it instead.
                edtCodeFour.removeTextChangedListener(ActivityRecoveryCode.this);
                edtCodeFour.setText(otpStr[3]);
                edtCodeFour.addTextChangedListener(ActivityRecoveryCode.this);

                // Verify the filled code after a short delay
                Handler handler=new Handler();
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        verifyOtpAfterDelay();
                    }
                };
                // Verification runs 1,000 ms after the fields are filled.
                handler.postDelayed(runnable,1000);
            }
        }

        private void verifyOtpAfterDelay() {
            networkCallVerifyOTP();
        }
    };

    // Below is the Broadcast Receiver for language change feature, redirect to the same activity and change the direction accordingly.
    private BroadcastReceiver mReceiverChangeLanguage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Restarts this screen with its original intent so the new language's resources load;
            // the isFinishing check stops a second restart while it is already closing.
            if (!isFinishing()) {
                finish();
                startActivity(getIntent());
            }

            // Applies the layout direction for the new language to this instance as well.
            setLTRLayout();
        }
    };

    ///<=================================================================>///
    /// SMS Retriever Receiver

    private void startSMSListener() {
        // Registers SMSReceiver with the activity context for the Play services SMS_RETRIEVED
        // action, then starts the SmsRetriever client, which delivers a matching message to that
        // receiver. The success and failure listeners do nothing, and any exception is only
        // printed.
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
            registerReceiver(smsReceiver, intentFilter);

            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
            task.addOnSuccessListener(aVoid -> {
            });
            task.addOnFailureListener(e -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Logs that an OTP was received and unregisters the SMS receiver.
     */
    @Override
    public void onOTPReceived(String otp) {

        Logger.printLog("OkHttp", "OTP Received");

        if (smsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
        }
    }

    /**
     * A timeout or error from SMSReceiver is only logged, and the user can still type the code by
     * hand.
     */
    @Override
    public void onOTPTimeOut() {
        Logger.printLog("OkHttp", "OTP Time out");
    }

    @Override
    public void onOTPReceivedError(String error) {
        Logger.printLog("OkHttp", "error: " + error);
    }
}
