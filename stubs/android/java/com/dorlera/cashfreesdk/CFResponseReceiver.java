// Stand-in for the Cashfree SDK's CFResponseReceiver: whoever waits for a checkout result gets it
// here as the string map the checkout screens build (txStatus, txMsg, ...).
package com.dorlera.cashfreesdk;

import java.util.Map;

public interface CFResponseReceiver {

    void onCFResponseReceived(Map<String, String> response);
}
