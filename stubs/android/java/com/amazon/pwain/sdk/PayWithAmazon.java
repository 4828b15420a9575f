// Stand-in for the Amazon Pay (PWAIN) SDK's PayWithAmazon. Billing is not rebuilt: Amazon Pay is
// not available in this build, so every payment ends, on the main thread, in
// callback.onMobileSDKError and never in a payment (success, failure or validation result).
package com.amazon.pwain.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class PayWithAmazon {

    static final String NOT_AVAILABLE = "Amazon Pay is not available in this build";

    private PayWithAmazon() {
    }

    public static void processPayment(PWAINProcessPaymentRequest request, Activity activity,
                                      final PWAINCallback callback, Intent intent) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMobileSDKError(NOT_AVAILABLE);
            }
        });
    }
}
