// Stand-in for the Amazon Pay (PWAIN) SDK's PWAINException: the error that goes with a failed payment.
package com.amazon.pwain.sdk;

public class PWAINException extends Exception {

    public PWAINException(String message) {
        super(message);
    }
}
