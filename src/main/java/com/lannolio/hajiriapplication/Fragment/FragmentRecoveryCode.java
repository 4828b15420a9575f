/*
 * Runs the screen that checks a four-digit code sent to the user's old mobile number before the
 * number is changed. onViewCreated calls findViews, which reads the "oldContact" and "newContact"
 * arguments, starts a 60-second resend countdown and starts listening for the code by SMS. The
 * code reaches the four boxes either from onOTPReceived or by typing, and afterTextChanged moves
 * focus to the first empty box. Submit joins the four boxes into otp and posts
 * verifyAndUpdateMobileNumber; on success the same two numbers are passed to
 * FragmentRecoveryCodeForNewMobileNumber. Failed calls go to MyApplication with a tag, and
 * MyApplication calls back onRetryClickListner to send that request again.
 */
package com.lannolio.hajiriapplication.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance serves four roles: text watcher for all four code boxes, click listener for resend
 * and submit, receiver of SMS results from SMSReceiver, and target of MyApplication's retry
 * callback.
 */
public class FragmentRecoveryCode extends Fragment implements TextWatcher, View.OnClickListener, SMSReceiver.OTPReceiveListener, MyApplication.OnRetryClickListner {

    private View parentView;

    /**
     * Host activity, captured in onCreateView; later used for resources, receiver registration and
     * snackbars, including from network callbacks.
     */
    private Activity context;

    private ProgressDialog progressDialog;

    private MyApplication mApp;

    private LocalBroadcastManager mBroadcastManager;

    private SMSReceiver smsReceiver;

    /**
     * At most one countdown runs at a time, because setTimer cancels the previous one before
     * creating a new one.
     */
    private CountDownTimer timer;

    /**
     * oldMobile and newMobile come from the arguments; otp is written by onOTPReceived and again
     * on submit, and the verify request sends its value at the time of the call.
     */
    private String oldMobile = "", newMobile = "", otp = "";

    private LinearLayout llMain;

    private TextViewSFProRegular tvRecoveryCodeLabel, tvRecoveryCode, tvRecoveryCodeDesc, tvRecoveryCodeResendDesc,
            tvMobile, tvSubmit;

    private TextViewSFProBold tvRecoveryCodeResend;

    private EditTextSFProRegular edtCodeOne, edtCodeTwo, edtCodeThree, edtCodeFour;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.layout_recovery_code_post_login, container, false);
        // Must be set here, because findViews, which runs later from onViewCreated, depends on it.
        context = getActivity();
        return parentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first, since the listener setup uses the view fields it assigns.
        findViews();
        setListners();
        setEditTextListners();
    }

    private void findViews() {
        // Requires the application class to be MyApplication, or this cast throws.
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


        progressDialog = new ProgressDialog(context, R.drawable.aasaan);
        progressDialog.setCancelable(false);

        // Needs the fragment to have been given an arguments bundle; without one getArguments()
        // returns null and this line throws.
        oldMobile = getArguments().getString("oldContact");
        newMobile = getArguments().getString("newContact");
        tvMobile.setText(oldMobile);

        setDescription();

        Util.getInstance().setupOutSideTouchHideKeyboard(llMain);

        // While the countdown runs, the resend label shows "mm:ss" instead of the resend text, so
        // onClick ignores resend taps for the first 60 seconds.
        setTimer();

        startSMSListener();

        setLTRLayout();
    }

    private void setListners() {
        tvRecoveryCodeResend.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    private void setEditTextListners() {
        edtCodeOne.addTextChangedListener(this);
        edtCodeTwo.addTextChangedListener(this);
        edtCodeThree.addTextChangedListener(this);
        edtCodeFour.addTextChangedListener(this);

        // Pressing Done on the last box runs the same focus scan as typing.
        edtCodeFour.setOnEditorActionListener((v, actionId, event) -> {
            return handleEditorAction(v, actionId, event);
        });
    }

    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // Check if the "Done" action button was pressed
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // afterTextChanged never reads its argument, so this just scans all four boxes again;
            // returning true consumes the action so the keyboard's default Done handling does not
            // run.
            afterTextChanged(edtCodeFour.getText());
            return true;
        }
        return false;
    }

    private void setDescription() {
        String descriptionText;
        descriptionText = context.getResources().
                getString(R.string.text_enter_recovery_code_old_mobile_number_desc);
        tvRecoveryCodeDesc.setText(descriptionText);
    }

    private void setLTRLayout() {
        // setLayoutDirection exists only from API 17, so older devices keep the layout's own
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The language preference defaults to "en"; only "ar" gives right-to-left, and any
            // other value gives left-to-right.
            if (PrefHelper.getString(PrefHelper.KEY_LANGUAGE, "en").equalsIgnoreCase("ar")) {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                llMain.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void startSMSListener() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            // Registered on the host activity; it must be unregistered once, either in
            // onOTPReceived or in onDestroy, whichever comes first.
            context.registerReceiver(smsReceiver, intentFilter);

            SmsRetrieverClient client = SmsRetriever.getClient(context);
            // The result of starting the retriever is not acted on, and any exception in this
            // setup is only printed, so the user can still type the code by hand.
            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOTPReceived(String messageBody) {
        Logger.printLog("OkHttp", "OTP message Received: " + messageBody);
        // The code is taken as the second-to-last whitespace-separated word, e.g. tokens "Your",
        // "code", "1234", "Thanks" give otp "1234"; a message with fewer than two words makes this
        // index negative and throws.
        String[] str = messageBody.split("\\s+");
        otp = str[str.length - 2];
        // Each character becomes one element, so "1234" fills the boxes with 1, 2, 3 and 4; a
        // token shorter than four characters throws when the later boxes are read.
        String[] ch = otp.split("");


        // Each setText fires afterTextChanged, so focus moves forward as the boxes are filled.
        edtCodeOne.setText(ch[0]);
        edtCodeTwo.setText(ch[1]);
        edtCodeThree.setText(ch[2]);
        edtCodeFour.setText(ch[3]);

        // Nulling after unregistering stops onDestroy from unregistering it a second time, which
        // the platform rejects with an exception.
        if (smsReceiver != null) {
            context.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    public void onOTPTimeOut() {
        Logger.printLog("OkHttp", "OTP Time out");
    }

    @Override
    public void onOTPReceivedError(String error) {
        Logger.printLog("OkHttp", "error: " + error);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Shared by all four boxes: the scan runs in order one to four and focuses the first blank
     * box, e.g. "5", "", "7", "" focuses box two; when all four are filled nothing changes.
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

    /**
     * Same scan as afterTextChanged, but it stops with false at the first box that is blank after
     * trimming; it returns true only when all four hold text.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(edtCodeOne.getText().toString().trim())) {
            edtCodeTwo.clearFocus();
            edtCodeThree.clearFocus();
            edtCodeFour.clearFocus();
            edtCodeOne.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(edtCodeTwo.getText().toString().trim())) {
            edtCodeOne.clearFocus();
            edtCodeThree.clearFocus();
            edtCodeFour.clearFocus();
            edtCodeTwo.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(edtCodeThree.getText().toString().trim())) {
            edtCodeOne.clearFocus();
            edtCodeTwo.clearFocus();
            edtCodeFour.clearFocus();
            edtCodeThree.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(edtCodeFour.getText().toString().trim())) {
            edtCodeOne.clearFocus();
            edtCodeTwo.clearFocus();
            edtCodeThree.clearFocus();
            edtCodeFour.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_recovery_code_resend:
                // Resend only acts when the label equals the resend string, which onFinish sets; a
                // countdown text such as "00:42" makes the tap do nothing.
                if (tvRecoveryCodeResend.getText().toString().equalsIgnoreCase(getResources().
                        getString(R.string.text_enter_recovery_code_resend))) {
                    networkCallResendOtp();
                }
                break;
            case R.id.tv_submit:
                if (validate()) {
                    // Rebuilt from the boxes on every submit, so it replaces whatever
                    // onOTPReceived stored, including any edits made after auto-fill.
                    otp = "" + edtCodeOne.getText().toString().trim() + edtCodeTwo.getText().toString().trim() +
                            edtCodeThree.getText().toString().trim() + edtCodeFour.getText().toString().trim();
                    // The request is sent one second after the tap, on the main thread's message
                    // queue.
                    new Handler().postDelayed(() ->
                            networkCallVerifyAndUpdateMobileNumber(), 1000);

                } else {
                    Util.showSnackBar(llMain, context.getResources().getString(R.string.text_enter_valid_otp),
                            "error", context, 3000);
                }
                break;
        }
    }

    private void setTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // Counts down 60000 ms in 1000 ms steps. For millisUntilFinished 45000, minutes is 0 and
        // seconds is 45 − 0 = 45, giving "00:45"; at 75000 it would be 1 and 75 − 60 = 15, giving
        // "01:15".
        timer = new CountDownTimer(60000, 1000) {
            @SuppressLint({"DefaultLocale", "DefaultLocale", "DefaultLocale"})
            @Override
            public void onTick(long millisUntilFinished) {
                String timeText = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                tvRecoveryCodeResend.setText(timeText);
            }

            @Override
            public void onFinish() {
                // Putting the resend string back is what allows a resend tap to reach
                // networkCallResendOtp.
                tvRecoveryCodeResend.setText(context.getResources().getString(R.string.text_enter_recovery_code_resend));
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cancelling here stops onTick and onFinish from touching views after the fragment is
            // gone.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Only unregistered if onOTPReceived has not already done so; any exception here is
            // printed, not thrown.
            if (smsReceiver != null) {
                context.unregisterReceiver(smsReceiver);
                smsReceiver = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void networkCallVerifyAndUpdateMobileNumber() {
        // When offline, only a snackbar is shown and nothing is retried automatically.
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            // Company and user ids come from preferences and default to "0"; each field is sent as
            // a multipart/form-data part.
            RequestBody requestCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody requestUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody requestOtp = RequestBody.create(MultipartBody.FORM, otp);
            RequestBody requestMobileOld = RequestBody.create(MultipartBody.FORM, oldMobile);
            RequestBody requestMobileNew = RequestBody.create(MultipartBody.FORM, newMobile);
            Call<PojoSuccess> call = mApp.getRetroFitInterface().verifyAndUpdateMobileNumber(requestCompanyId,
                    requestUserId, requestOtp, requestMobileOld, requestMobileNew);
            call.enqueue(mCallbackVerifyAndUpdateMobileNumber);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection),
                    "error", context, 3000);
        }
    }

    /**
     * Created once with the fragment and reused for every verify call, including retries.
     */
    private Callback<PojoSuccess> mCallbackVerifyAndUpdateMobileNumber = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess res = response.body();
                if (res != null) {
                    // A status of 1 counts as success; an empty server message falls back to
                    // "Success".
                    if (res.getStatus() == 1) {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(res.getMessage()) ? res.getMessage() : "Success",
                                "success", context, 3000);


                        // The next step gets the same two numbers under the same "oldContact" and
                        // "newContact" keys.
                        Fragment frag = new FragmentRecoveryCodeForNewMobileNumber();
                        Bundle bundle = new Bundle();
                        bundle.putString("oldContact", oldMobile);
                        bundle.putString("newContact", newMobile);
                        frag.setArguments(bundle);
                        // The response can arrive after the fragment is detached, when
                        // getActivity() is null; the cast requires the host to be
                        // ActivityDashboard.
                        if (getActivity() != null) {
                            ((ActivityDashboard) getActivity()).showNoToolbar();
                            ((ActivityDashboard) getActivity()).addFragment(frag, false, true);
                        }

                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(res.getMessage()) ? res.getMessage() :
                                        context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    // A 2xx response with no body goes to the retry path, the same as a failed
                    // call.
                    retryNetworkCall("verifyAndUpdateMobileNumber");
                }
            } else {
                try {
                    // Error statuses other than ConstantCodes.UNAUTHORIZED_STATUS_CODE go to
                    // retry; a 401 reaching the else branch ends the session through
                    // mApp.doForceLogout.
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("verifyAndUpdateMobileNumber");
                    else if (response.code() == 401) {
                        mApp.doForceLogout(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<PojoSuccess> call, @NonNull Throwable t) {
            // Transport failures (no response at all) are logged with the call's name and then
            // retried under the same tag.
            Logger.printLog("OkHttp", "verifyAndUpdateMobileNumber : " + t.getMessage());
            dismissProgressDialog();
            retryNetworkCall("verifyAndUpdateMobileNumber");
        }
    };

    /**
     * Only the old number is sent, because the code goes to that number.
     */
    private void networkCallResendOtp() {
        if (NetworkUtils.checkConnectivity(context)) {
            showProgressDialog();
            RequestBody requestCompanyId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("company_id", "0"));
            RequestBody requestUserId = RequestBody.create(MultipartBody.FORM, PrefHelper.getString("user_id", "0"));
            RequestBody requestMobile = RequestBody.create(MultipartBody.FORM, oldMobile);
            Call<PojoSuccess> call = mApp.getRetroFitInterface().resendOtp(requestCompanyId, requestUserId, requestMobile);
            call.enqueue(mCallbackResendOtp);
        } else {
            Util.showSnackBar(llMain, context.getResources().getString(R.string.text_no_internet_connection), "error", context, 3000);
        }
    }


    /**
     * Same response handling as the verify callback, except that success restarts the countdown
     * rather than moving to another screen.
     */
    private Callback<PojoSuccess> mCallbackResendOtp = new Callback<PojoSuccess>() {
        @Override
        public void onResponse(@NonNull Call<PojoSuccess> call, @NonNull Response<PojoSuccess> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                PojoSuccess res = response.body();
                if (res != null) {
                    if (res.getStatus() == 1) {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(res.getMessage()) ? res.getMessage() : "Success",
                                "success", context, 3000);
                        // Restarting the countdown sets the label back to "mm:ss", which locks
                        // resend for another 60 seconds.
                        setTimer();
                    } else {
                        Util.showSnackBar(llMain, !TextUtils.isEmpty(res.getMessage()) ? res.getMessage() :
                                        context.getResources().getString(R.string.text_something_went_wrong),
                                "error", context, 3000);
                    }
                } else {
                    retryNetworkCall("resendOtp");
                }
            } else {
                try {
                    if (response.code() != ConstantCodes.UNAUTHORIZED_STATUS_CODE)
                        retryNetworkCall("resendOtp");
                    else if (response.code() == 401) {
                        mApp.doForceLogout(context);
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

    /**
     * The tag must match one of the strings checked in onRetryClickListner exactly; this fragment
     * registers itself as the listener each time a retry is requested.
     */
    private void retryNetworkCall(String tag) {
        mApp.retryNetworkCall(tag, context);
        mApp.onRetryClickListner(this);
    }

    @Override
    public void onRetryClickListner(String tag) {
        // A tag other than the two known ones is ignored.
        if (tag.equals("verifyAndUpdateMobileNumber")) {
            networkCallVerifyAndUpdateMobileNumber();
        } else if (tag.equals("resendOtp")) {
            networkCallResendOtp();
        }
    }
}
