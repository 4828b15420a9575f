/*
 * Holds one expense entry in memory: an id, a count, a description, its list of categories and a
 * flag for whether it is shown expanded. There are no JSON annotations, so instances come from the
 * constructor and each field can be replaced later through its setter.
 */
package com.lannolio.hajiriapplication.Pojo;

import java.util.List;

public class PojoExpense {

    private int expenseId;
    private int expenseCount;
    private String expenseDesc;
    private List<PojoExpenseCategory> pojoExpenseCategories;
    /**
     * Mutable view state; setExpanded changes it in place without touching the other fields, so
     * the same object can be toggled repeatedly.
     */
    private boolean isExpanded;

    /**
     * Stores the given category list reference as it is, with no copy, so later changes to that
     * list show through getPojoExpenseCategories, and a null list stays null.
     */
    public PojoExpense(int expenseId, int expenseCount, String expenseDesc, List<PojoExpenseCategory> pojoExpenseCategories, boolean isExpanded) {
        this.expenseId = expenseId;
        this.expenseCount = expenseCount;
        this.expenseDesc = expenseDesc;
        this.pojoExpenseCategories = pojoExpenseCategories;
        this.isExpanded = isExpanded;
    }

    public int getExpenseCount() {
        return expenseCount;
    }

    public String getExpenseDesc() {
        return expenseDesc;
    }

    public int getExpenseId() {
        return expenseId;
    }

    public List<PojoExpenseCategory> getPojoExpenseCategories() {
        return pojoExpenseCategories;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setExpenseCount(int expenseCount) {
        this.expenseCount = expenseCount;
    }

    public void setExpenseDesc(String expenseDesc) {
        this.expenseDesc = expenseDesc;
    }

    public void setExpenseId(int expenseId) {
        this.expenseId = expenseId;
    }

    public void setPojoExpenseCategories(List<PojoExpenseCategory> pojoExpenseCategories) {
        this.pojoExpenseCategories = pojoExpenseCategories;
    }
}
