/*
 * Holds an order's id, amount and currency for a payment request. Values are set through the
 * constructor or the setters and read back through the getters with no checks or conversion.
 */
package com.lannolio.hajiriapplication.PojoRequest;

public class PojoPaymentRequest {

    private String orderId;
    /**
     * The amount is kept as text, so whatever string the caller passes, such as "100.00" or "100",
     * comes back unchanged; nothing here parses or validates it.
     */
    private String orderAmount;
    private String orderCurrency;

    public PojoPaymentRequest(String orderId, String orderAmount, String orderCurrency) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.orderCurrency = orderCurrency;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
