// Stand-in for the Google Pay in-app client's PaymentsClient. Billing is not rebuilt: Google Pay is
// not available in this build, so isReadyToPay answers "not ready" and loadPaymentData returns to
// the calling activity, as Google Pay does when the user backs out, with RESULT_CANCELED and no
// payment data. Nothing ever reports a payment.
package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;

public class PaymentsClient {

    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(Activity activity, String isReadyToPayRequestJson) {
        return Tasks.forResult(Boolean.FALSE);
    }

    /**
     * Delivers onActivityResult(requestCode, RESULT_CANCELED, null) to the activity on the main
     * thread, unless the activity is finishing by then.
     */
    public void loadPaymentData(final Activity activity, String paymentDataRequestJson, final int requestCode)
            throws NoSuchAlgorithmException {
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    deliverResult(activity, requestCode, Activity.RESULT_CANCELED);
                }
            }
        });
    }

    private static void deliverResult(Activity activity, int requestCode, int resultCode) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, resultCode, null);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("could not return the result to " + activity, e);
            }
        }
    }
}
