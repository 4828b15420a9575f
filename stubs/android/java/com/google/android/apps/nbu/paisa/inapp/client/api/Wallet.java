// Stand-in for the Google Pay in-app client's Wallet: hands out the PaymentsClient. Billing is not
// rebuilt: the client never completes a payment (see PaymentsClient).
package com.google.android.apps.nbu.paisa.inapp.client.api;

public final class Wallet {

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient() {
        return new PaymentsClient();
    }
}
