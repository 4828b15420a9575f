/*
 * Verifies a one-time code sent to a new mobile number and saves that number once the server
 * accepts it. Four single-character fields take the code, either typed or filled in from an SMS
 * caught through the SMS Retriever API. A 60-second countdown in the resend label blocks resending
 * until it ends. Submit joins the fields into otp and posts it with newMobile. On success the
 * fragment broadcasts a header refresh, stores the contact and returns to the dashboard. Failed
 * requests go to the application's retry flow, which calls back with a tag string to run the same
 * request again.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lannolio.hajiriapplication.ActivityDashboard;
import com.lannolio.hajiriapplication.Constant.ConstantCodes;
import com.lannolio.hajiriapplication.Constant.Logger;
import com.lannolio.hajiriapplication.MyApplication;
import com.lannolio.hajiriapplication.Pojo.PojoSuccess;
import com.lannolio.hajiriapplication.Preference.PrefHelper;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.SMSReceiver;
import com.lannolio.hajiriapplication.Utils.EditTextSFProRegular;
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
 * The class is its own text watcher, click listener, SMS receiver callback and retry listener, so
 * each of those callbacks lands in a method below and shares the same view fields.
 */
public class FragmentRecoveryCodeForNewMobileNumber extends Fragment implements TextWatcher, View.OnClickListener,SMSReceiver.OTPReceiveListener, MyApplication.OnRetryClickListner {
    /**
     * The host activity, taken in onCreateView. All resource lookups, snackbars, receivers and the
     * progress dialog use it.
     */
    private Activity context;
    private LinearLayout llMain;
    private TextViewSFProRegular tvRecoveryCodeLabel, tvRecoveryCode, tvRecoveryCodeDesc, tvRecoveryCodeResendDesc, tvMobile, tvSubmit;
    private TextViewSFProBold tvRecoveryCodeResend;
    private EditTextSFProRegular edtCodeOne, edtCodeTwo, edtCodeThree, edtCodeFour;
    private ProgressDialog progressDialog;
    private CountDownTimer timer;
    private View parentView;
    private MyApplication mApp;
    /**
     * newMobile comes from the "newContact" argument. otp holds the code last joined from the
     * fields or pulled from an SMS, and the verify request sends whichever was set most recently.
     */
    private String newMobile = "", otp = "";
    /**
     * Stays non-null only while registered: onOTPReceived unregisters it and clears it, so
     * onDestroy does not unregister it a second time.
     */
    private SMSReceiver smsReceiver;
    private LocalBroadcastManager mBroadcastManager;

    public FragmentRecoveryCodeForNewMobileNumber() {
        // Required empty public constructor
    }

    /**
     * Moves focus to the first empty field, checked in order one to four, after any edit in any
     * field. For example, with fields one and two filled, focus goes to field three. When all four
     * are filled, nothing changes.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(edtCodeOne.getText().toString().trim())) {
            edtCodeTwo.clearFocus();
            edtCodeThree.clearFocus();
            edtCodeFour.clearFocus();
            edtCodeOne.requestFocus();
        } else if (TextUtils.isEmpty(edtCodeTwo.getText().toString().trim())) {
            edtCodeOne.clearFocus();
            edtCodeThree.clearFocus();
            edtCodeFour.clearFocus();
            edtCodeTwo.requestFocus();
        } else if (TextUtils.isEmpty(edtCodeThree.getText().toString().trim())) {
            edtCodeOne.clearFocus();
            edtCodeTwo.clearFocus();
            edtCodeFour.clearFocus();
            edtCodeThree.requestFocus();
        } else if (TextUtils.isEmpty(edtCodeFour.getText().toString().trim())) {
            edtCodeOne.clearFocus();
            edtCodeTwo.clearFocus();
            edtCodeThree.clearFocus();
            edtCodeFour.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The resend label does two jobs: it shows the countdown, and once the countdown ends it shows
     * the resend string. Resend only fires when the label text matches that string, so taps during
     * the countdown do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recovery_code_resend:
                if (tvRecoveryCodeResend.getText().toString().equalsIgnoreCase(getResources().getString(R.string.text_enter_recovery_code_resend))) {
                    networkCallResendOtp();
                }
                break;
            case R.id.tv_submit:
                if (validate()) {
                    // Concatenates the trimmed fields; for inputs 1, 2, 3, 4 otp becomes "1234".
                    // validate has already ensured none of them is empty.
                    otp = edtCodeOne.getText().toString().trim() + edtCodeTwo.getText().toString().trim() + edtCodeThree.getText().toString().trim() + edtCodeFour.getText().toString().trim();
                    // The verify request starts one second after the tap, on a new Handler bound
                    // to the calling thread's looper.
                    new Handler().postDelayed(() -> networkCallVerifyAndUpdateMobileNumber(), 1000);
                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_enter_valid_otp), "error", context, 3000);
                }
                break;
        }
    }

    /**
     * Handles the Done key of the fourth field by running the focus logic again. It returns true
     * to consume the action; any other action returns false so default handling goes on.
     */
    private boolean onEditorDone(final TextView v, final int id, final KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            afterTextChanged(edtCodeFour.getText());
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is assigned here, before onViewCreated runs findViews, which depends on it.
        parentView = inflater.inflate(R.layout.layout_recovery_code_post_login, container, false);
        context = getActivity();
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: findViews assigns the views and starts the timer and SMS listener before
        // the listeners are attached to those views.
        findViews();
        setListners();
        setEditTextListners();
    }

    /**
     * Cancelling the timer stops onTick and onFinish from writing to views after the fragment is
     * gone. Any exception from unregistering is printed rather than thrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (smsReceiver != null) {
                context.unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call from every callback path, because it only dismisses a dialog that exists and is
     * showing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Besides finding views, it reads the arguments, starts the 60-second countdown and registers
     * for SMS. So it runs once per created view and needs an argument bundle with "newContact".
     */
    private void findViews() {
        // mApp must be set before any network call or callback, since both retry and force logout
        // go through it.
        mApp = (MyApplication) context.getApplicationContext();
        llMain = parentView.findViewById(R.id.ll_main);
        tvRecoveryCodeLabel = parentView.findViewById(R.id.tv_recovery_code_label);
        tvRecoveryCode = parentView.findViewById(R.id.tv_recovery_code);
        tvRecoveryCodeDesc = parentView.findViewById(R.id.tv_recovery_code_desc);
        edtCodeOne = parentView.findViewById(R.id.edt_code_one);
        edtCodeTwo = parentView.findViewById(R.id.edt_code_two);
        edtCodeThree = parentView.findViewById(R.id.edt_code_three);
        edtCodeFour = parentView.findViewById(R.id.edt_code_four);
        tvRecoveryCodeResendDesc = parentView.findViewById(R.id.tv_recovery_code_resend_desc);
        tvRecoveryCodeResend = parentView.findViewById(R.id.tv_recovery_code_resend);
        tvMobile = parentView.findViewById(R.id.tv_mobile);
        tvSubmit = parentView.findViewById(R.id.tv_submit);

        // The dialog cannot be cancelled by the user, so it closes only through
        // dismissProgressDialog in the callbacks.
        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        newMobile = getArguments().getString("newContact");
        tvMobile.setText(newMobile);

        setDescription();
        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);
        // Starting the countdown here keeps resend disabled for the first 60 seconds the screen is
        // shown.
        setTimer();
        //use the SMS retriever API
        startSMSListener();

        // Runs last, once llMain has been found.
        setLTRLayout();
    }

    /**
     * Skips show when the dialog is already visible, so calls made back to back do not stack.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void setDescription() {
        String desc = context.getResources().getString(R.string.text_enter_recovery_code_new_mobile_number_desc);
        tvRecoveryCodeDesc.setText(desc);
    }

    private void setListners() {
        tvRecoveryCodeResend.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * All four fields share this one watcher, so any edit runs the same first-empty focus logic.
     */
    private void setEditTextListners() {
        edtCodeOne.addTextChangedListener(this);
        edtCodeTwo.addTextChangedListener(this);
        edtCodeThree.addTextChangedListener(this);
        edtCodeFour.addTextChangedListener(this);
        // Only the fourth field reacts to the keyboard's Done action.
        edtCodeFour.setOnEditorActionListener((v, actionId, event) -> onEditorDone(v, actionId, event));
    }

    /**
     * Cancels any running countdown before creating a new one, so a successful resend restarts
     * from 60 seconds instead of running two timers on the same label.
     */
    private void setTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // Runs for 60000 ms and ticks every 1000 ms.
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into minutes and leftover seconds. For 59000 ms,
                // minutes is 0 and seconds is 59 minus 0, giving "00:59". For 60000 ms it gives
                // "01:00".
                String diffTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                tvRecoveryCodeResend.setText(diffTime);
            }

            // Swapping in the resend string is what makes resend clickable again in onClick.
            public void onFinish() {
                tvRecoveryCodeResend.setText(context.getResources().getString(R.string.text_enter_recovery_code_resend));
            }
        }.start();
    }

    /**
     * Returns true only when all four trimmed fields are non-empty. Otherwise it clears focus from
     * the others, focuses the first empty field and returns false, so the caller shows the
     * invalid-code snackbar.
     */
    private boolean validate() {
        EditText firstEmpty;
        if (TextUtils.isEmpty(edtCodeOne.getText().toString().trim())) {
            edtCodeTwo.clearFocus();
            edtCodeThree.clearFocus();
            edtCodeFour.clearFocus();
            firstEmpty = edtCodeOne;
        } else if (TextUtils.isEmpty(edtCodeTwo.getText().toString().trim())) {
            edtCodeOne.clearFocus();
            edtCodeThree.clearFocus();
            edtCodeFour.clearFocus();
            firstEmpty = edtCodeTwo;
        } else if (TextUtils.isEmpty(edtCodeThree.getText().toString().trim())) {
            edtCodeOne.clearFocus();
            edtCodeTwo.clearFocus();
            edtCodeFour.clearFocus();
            firstEmpty = edtCodeThree;
        } else if (TextUtils.isEmpty(edtCodeFour.getText().toString().trim())) {
            edtCodeOne.clearFocus();
            edtCodeTwo.clearFocus();
            edtCodeThree.clearFocus();
            firstEmpty = edtCodeFour;
        } else {
            return true;
        }
        firstEmpty.requestFocus();
        return false;
    }


    /**
     * Handles the resend response. A body with status 1 restarts the countdown. Any other status
     * shows the server message, or a generic error when the message is empty.
     */
    private Callback<PojoSuccess> mCallbackResendOtp = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess successResponse = response.body();
                if (successResponse != null) {
                    if (successResponse.getStatus() == 1) {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(successResponse.getMessage()) ? successResponse.getMessage() : "Success", "success", context, 3000);
                        setTimer();
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(successResponse.getMessage()) ? successResponse.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    // A successful HTTP response with no body is treated like a failure and sent
                    // to retry.
                    retryNetworkCall("resendOtp");
                }
            } else {
                try {
                    // HTTP errors other than ConstantCodes.UNAUTHORIZED_STATUS_CODE go to retry. A
                    // 401 force-logs-out the user through the application.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("resendOtp");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception w) {
                    w.printStackTrace();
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
    /**
     * Handles the verify-and-update response. Its body, status and HTTP error handling follow the
     * resend callback, with its own retry tag.
     */
    private Callback<PojoSuccess> mCallbackVerifyAndUpdateMobileNumber = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess successResponse = response.body();
                if (successResponse != null) {
                    if (successResponse.getStatus() == 1) {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(successResponse.getMessage()) ? successResponse.getMessage() : "Success", "success", context, 3000);
                        // The "updateHeaderDetails" action goes out through the application's
                        // local broadcast instance, so only receivers registered there for that
                        // action get it.
                        Intent intent = new Intent("updateHeaderDetails");
                        mApp = (MyApplication) context.getApplicationContext();
                        mApp.getLocalBroadcastInstance().sendBroadcast(intent);
                        // The new number is stored under "contact" only after the server reports
                        // status 1.
                        PrefHelper.setString("contact", newMobile);
                        //pop back after a short delay, unless the user has left this screen by then
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            new Handler().postDelayed(() -> {
                                if (getActivity() != null) {
                                    popBackToDashboard();
                                }
                            }, 1500);
                        }
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(successResponse.getMessage()) ? successResponse.getMessage() : context.getResources().getString(R.string.text_something_went_wrong), "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("verifyAndUpdateMobileNumber");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE) {
                        retryNetworkCall("verifyAndUpdateMobileNumber");
                    } else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception w) {
                    w.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            Logger.printLog("OkHttp", "verifyAndUpdateMobileNumber : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("verifyAndUpdateMobileNumber");
        }
    };

    /**
     * Hands the tag to the application and registers this fragment as the retry listener. The tags
     * used here must match the cases in onRetryClickListner, or a retry does nothing.
     */
    private void retryNetworkCall(String apiTag) {
        //retry network call
        mApp.retryNetworkCall(apiTag, context);
        mApp.onRetryClickListner(this);
    }

    /**
     * Does nothing but show a snackbar when there is no connectivity. Otherwise it shows the
     * blocking dialog, which the callback later dismisses.
     */
    private void networkCallResendOtp() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Company and user ids come from preferences, with "0" sent when a key is unset.
            RequestBody compId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody mobileOrEmail = RequestBody.create(MultipartBody.FORM, otp);
            RequestBody flag = RequestBody.create(MultipartBody.FORM, newMobile);
            mApp.getRetroFitInterface().resendOtp(compId, userId, flag).enqueue(mCallbackResendOtp);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Sends otp and newMobile together with the stored ids. It reads otp at call time, so a retry
     * resends whatever code the fields or the SMS last set.
     */
    private void networkCallVerifyAndUpdateMobileNumber() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody compId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody userId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody mobile = RequestBody.create(MultipartBody.FORM, otp);
            RequestBody email = RequestBody.create(MultipartBody.FORM, "");
            RequestBody password = RequestBody.create(MultipartBody.FORM, newMobile);
            mApp.getRetroFitInterface().verifyAndUpdateMobileNumber(compId, userId, mobile, email, password).enqueue(mCallbackVerifyAndUpdateMobileNumber);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }

    /**
     * Reruns the request matching the tag. An unknown tag is ignored.
     */
    @Override
    public void onRetryClickListner(String apiTag) {
        switch (apiTag) {
            case "resendOtp":
                networkCallResendOtp();
                break;
            case "verifyAndUpdateMobileNumber":
                networkCallVerifyAndUpdateMobileNumber();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * Registers the receiver on the activity for SMS_RETRIEVED_ACTION, then starts the SMS
     * Retriever client. Its success and failure listeners take no action, and any exception while
     * setting up is printed and swallowed.
     */
    private void startSMSListener() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            context.registerReceiver(smsReceiver, intentFilter);
            Task<Void> task = SmsRetriever.getClient(context).startSmsRetriever();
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

    /**
     * Fills the four fields from the SMS. It does not submit; the user still taps submit, which
     * rebuilds otp from the fields.
     */
    @Override
    public void onOTPReceived(String message) {
        //message receive
        Logger.printLog("OkHttp", "OTP message Received");
        //the code is the second-to-last word of the message, one digit per field
        String arr[] = message.split("\\s+");
        // For a message "Your code is 1234 thanks", the split gives five words and index 3 holds
        // "1234".
        String code = arr[arr.length - 2];
        otp = code;

        // Splitting on the empty string yields one character per element, so "1234" becomes "1",
        // "2", "3", "4". Each setText also fires afterTextChanged, which moves the focus along.
        String codes[] = otp.split("");
        edtCodeOne.setText(codes[0]);
        edtCodeTwo.setText(codes[1]);
        edtCodeThree.setText(codes[2]);
        edtCodeFour.setText(codes[3]);

        // Unregistering after the first code means later SMS broadcasts are ignored for the rest
        // of this screen's life.
        if (smsReceiver != null) {
            context.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * Only logs the error. The fields stay empty for manual entry.
     */
    @Override
    public void onOTPReceivedError(String error) {
        /* OTP receive failed
         * */
        Logger.printLog("OkHttp", "error: " + error);

    }

    /**
     * Only logs the timeout; the user can still type the code or resend once the countdown ends.
     */
    @Override
    public void onOTPTimeOut() {
        //on timeout
        Logger.printLog("OkHttp", "OTP Time out");
    }

    /**
     * Layout direction can only be set from API 17 on. Right-to-left is used only when the stored
     * language is "ar", and the default "en" gives left-to-right.
     */
    private void setLTRLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar"))
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Requires the host activity to be ActivityDashboard, since it casts to that class to pop the
     * back stack.
     */
    private void popBackToDashboard() {
        ((ActivityDashboard) getActivity()).popBackStack(false);
    }
}
