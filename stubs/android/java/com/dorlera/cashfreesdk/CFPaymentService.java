// Stand-in for the Cashfree SDK's CFPaymentService: the one service instance the checkout screens
// (GooglePayActivity, AmazonPayActivity) hand their result map to. It passes every result on
// unchanged to the CFResponseReceiver that waits for it (a result that arrives while nobody waits
// is kept for the next receiver). Billing is not rebuilt: the wallet stand-ins in this build never
// complete a payment, so the results that come through are failures, and nothing here turns a
// failure into a success.
package com.dorlera.cashfreesdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CFPaymentService {

    private static final CFPaymentService INSTANCE = new CFPaymentService();

    /** "PROD" or "TEST": which endpoints the checkout screens call. */
    private static final String STAGE = "TEST";

    private CFResponseReceiver receiver;
    private Map<String, String> undelivered;

    private CFPaymentService() {
    }

    public static CFPaymentService getCFPaymentServiceInstance() {
        return INSTANCE;
    }

    public static String getStage() {
        return STAGE;
    }

    /**
     * Sets who receives the checkout results (null: nobody). A result that came while nobody
     * waited goes to the new receiver at once.
     */
    public void setCFResponseReceiver(CFResponseReceiver receiver) {
        Map<String, String> pending;
        synchronized (this) {
            this.receiver = receiver;
            pending = receiver != null ? undelivered : null;
            if (pending != null) {
                undelivered = null;
            }
        }
        if (pending != null) {
            receiver.onCFResponseReceived(pending);
        }
    }

    /** The result of the UPI (Google Pay) checkout. */
    public void deliverResult(Map<String, String> result) {
        CFResponseReceiver target;
        Map<String, String> copy = Collections.unmodifiableMap(
                result != null ? new HashMap<>(result) : new HashMap<String, String>());
        synchronized (this) {
            target = receiver;
            if (target == null) {
                undelivered = copy;
            }
        }
        if (target != null) {
            target.onCFResponseReceived(copy);
        }
    }

    /** The result of the Amazon Pay checkout; delivered the same way. */
    public void d(Map<String, String> result) {
        deliverResult(result);
    }
}
