/*
 * A plain model built in code, with no Gson annotations. It describes one payment with an id, a
 * count, a description, a list of PojoPaymentCategory entries, and an isExpanded flag that callers
 * flip through setExpanded.
 */
package com.lannolio.hajiriapplication.Pojo;

import java.util.List;

public class PojoPayment {

    private int paymentId;
    private int paymentCount;
    private String paymentDesc;
    private boolean isExpanded;
    private List<PojoPaymentCategory> pojoPaymentCategories;

    /**
     * The category list comes before isExpanded in the argument order, unlike the field order. The
     * list reference is stored as is, so later changes by the caller show here.
     */
    public PojoPayment(int paymentId, int paymentCount, String paymentDesc, List<PojoPaymentCategory> pojoPaymentCategories, boolean isExpanded) {
        this.paymentId = paymentId;
        this.paymentCount = paymentCount;
        this.paymentDesc = paymentDesc;
        this.pojoPaymentCategories = pojoPaymentCategories;
        this.isExpanded = isExpanded;
    }

    public int getPaymentCount() {
        return paymentCount;
    }

    public String getPaymentDesc() {
        return paymentDesc;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public List<PojoPaymentCategory> getPojoPaymentCategories() {
        return pojoPaymentCategories;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setPaymentCount(int paymentCount) {
        this.paymentCount = paymentCount;
    }

    public void setPaymentDesc(String paymentDesc) {
        this.paymentDesc = paymentDesc;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void setPojoPaymentCategories(List<PojoPaymentCategory> pojoPaymentCategories) {
        this.pojoPaymentCategories = pojoPaymentCategories;
    }


}
