// Stand-in for the Amazon Pay (PWAIN) SDK's PWAINProcessPaymentResponse: the fields Amazon Pay
// reports for a payment attempt. The PayWithAmazon stand-in never reaches a payment attempt, so
// nothing in this build creates one.
package com.amazon.pwain.sdk;

import java.util.HashMap;
import java.util.Map;

public class PWAINProcessPaymentResponse {

    private final Map<String, String> fields;

    public PWAINProcessPaymentResponse(Map<String, String> fields) {
        this.fields = fields != null ? new HashMap<>(fields) : new HashMap<String, String>();
    }

    public String getDescription() {
        return fields.get("description");
    }

    public String getSignature() {
        return fields.get("signature");
    }

    public String getStatus() {
        return fields.get("status");
    }

    public String getTransactionDate() {
        return fields.get("transactionDate");
    }

    public String getReasonCode() {
        return fields.get("reasonCode");
    }

    public String getAmazonOrderId() {
        return fields.get("amazonOrderId");
    }

    public String getCurrencyCode() {
        return fields.get("currencyCode");
    }

    public String getAmount() {
        return fields.get("amount");
    }

    public String getCustomInformation() {
        return fields.get("customInformation");
    }

    public String getSellerOrderId() {
        return fields.get("sellerOrderId");
    }

    public String getRequestId() {
        return fields.get("requestId");
    }
}
