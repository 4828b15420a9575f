// Stand-in for the Amazon Pay (PWAIN) SDK's PWAINProcessPaymentRequest: the signed and encrypted
// order payload a payment is started with.
package com.amazon.pwain.sdk;

public class PWAINProcessPaymentRequest {

    private final String payload;

    public PWAINProcessPaymentRequest(String payload) {
        this.payload = payload;
    }
}
