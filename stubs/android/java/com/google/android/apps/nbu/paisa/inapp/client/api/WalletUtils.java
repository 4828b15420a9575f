// Stand-in for the Google Pay in-app client's WalletUtils. The PaymentsClient stand-in never
// returns payment data, so there is none to read from a result intent.
package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.content.Intent;

public final class WalletUtils {

    private WalletUtils() {
    }

    public static String getPaymentDataFromIntent(Intent data) {
        return null;
    }
}
