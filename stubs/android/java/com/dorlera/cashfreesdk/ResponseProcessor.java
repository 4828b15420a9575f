// Stand-in for the Cashfree SDK's ResponseProcessor: turns the order payload the backend returns
// for an Amazon Pay checkout into the request handed to PayWithAmazon (the Amazon Pay stand-in,
// which never completes a payment).
package com.dorlera.cashfreesdk;

import com.amazon.pwain.sdk.PWAINProcessPaymentRequest;

public class ResponseProcessor {

    public PWAINProcessPaymentRequest processSignAndEncryptResponse(String encryptedPayload) {
        return new PWAINProcessPaymentRequest(encryptedPayload == null ? "" : encryptedPayload.trim());
    }
}
