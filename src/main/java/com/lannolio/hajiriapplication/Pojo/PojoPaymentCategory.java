/*
 * A plain model for one payment category: an int colour value, a name and a count. All are set
 * through the constructor and can be replaced through setters.
 */
package com.lannolio.hajiriapplication.Pojo;

public class PojoPaymentCategory {

    private int paymentCategoryColor;
    private String paymentCategoryName;
    /**
     * The count is a String, unlike PojoPayment's int paymentCount, so it is stored as given with
     * no numeric checks.
     */
    private String paymentCategoryCount;

    public PojoPaymentCategory(int paymentCategoryColor, String paymentCategoryName, String paymentCategoryCount) {
        this.paymentCategoryColor = paymentCategoryColor;
        this.paymentCategoryName = paymentCategoryName;
        this.paymentCategoryCount = paymentCategoryCount;
    }

    public int getPaymentCategoryColor() {
        return paymentCategoryColor;
    }

    public String getPaymentCategoryCount() {
        return paymentCategoryCount;
    }

    public String getPaymentCategoryName() {
        return paymentCategoryName;
    }

    public void setPaymentCategoryColor(int paymentCategoryColor) {
        this.paymentCategoryColor = paymentCategoryColor;
    }

    public void setPaymentCategoryCount(String paymentCategoryCount) {
        this.paymentCategoryCount = paymentCategoryCount;
    }

    public void setPaymentCategoryName(String paymentCategoryName) {
        this.paymentCategoryName = paymentCategoryName;
    }
}
