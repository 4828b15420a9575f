/*
 * Broadcasts with another action, with no extras, or that arrive before a listener is set are
 * dropped without any callback, so setOTPListener must be called before the retriever result can
 * arrive. Every broadcast that passes these checks ends in exactly one callback. The class holds
 * no state but the listener and keeps no result for later.
 */
package com.lannolio.hajiriapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever broadcast (SmsRetriever.SMS_RETRIEVED_ACTION) and hands the full
 * message text, the time-out or the error to the registered listener. The listener takes the
 * code out of the message itself.
 */
public class SMSReceiver extends BroadcastReceiver {

    private OTPReceiveListener otpListener;

    public void setOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        // A result that arrives while no listener is set is lost; setting a listener afterwards
        // does not replay it.
        if (extras == null || otpListener == null) {
            return;
        }
        Object statusExtra = extras.get(SmsRetriever.EXTRA_STATUS);
        // The instanceof test also rejects a null extra, so a missing status becomes an error
        // callback rather than a crash.
        if (!(statusExtra instanceof Status)) {
            otpListener.onOTPReceivedError("No status in the SMS Retriever result");
            return;
        }
        int statusCode = ((Status) statusExtra).getStatusCode();
        switch (statusCode) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (message != null) {
                    otpListener.onOTPReceived(message);
                } else {
                    otpListener.onOTPReceivedError("No message in the SMS Retriever result");
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                otpListener.onOTPTimeOut();
                break;
            default:
                // Codes other than success and time-out are passed on as the readable name
                // CommonStatusCodes gives them.
                otpListener.onOTPReceivedError(CommonStatusCodes.getStatusCodeString(statusCode));
                break;
        }
    }

    public interface OTPReceiveListener {

        /**
         * message: the whole SMS text as the SMS Retriever delivered it.
         */
        void onOTPReceived(String message);

        void onOTPTimeOut();

        void onOTPReceivedError(String error);
    }
}
