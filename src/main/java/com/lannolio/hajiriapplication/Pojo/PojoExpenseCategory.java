/*
 * Plain holder for one expense category: a color held as an int, a name and a count, all set in
 * the constructor and each replaceable through its setter.
 */
package com.lannolio.hajiriapplication.Pojo;

public class PojoExpenseCategory {

    private int expenseCategoryColor;
    private String expenseCategoryName;
    /**
     * Kept as a String, unlike the int expenseCount in PojoExpense, so any arithmetic on it needs
     * a parse first.
     */
    private String expenseCategoryCount;

    public PojoExpenseCategory(int expenseCategoryColor, String expenseCategoryName, String expenseCategoryCount) {
        this.expenseCategoryColor = expenseCategoryColor;
        this.expenseCategoryName = expenseCategoryName;
        this.expenseCategoryCount = expenseCategoryCount;
    }

    public int getExpenseCategoryColor() {
        return expenseCategoryColor;
    }

    public String getExpenseCategoryCount() {
        return expenseCategoryCount;
    }

    public String getExpenseCategoryName() {
        return expenseCategoryName;
    }

    public void setExpenseCategoryColor(int expenseCategoryColor) {
        this.expenseCategoryColor = expenseCategoryColor;
    }

    public void setExpenseCategoryCount(String expenseCategoryCount) {
        this.expenseCategoryCount = expenseCategoryCount;
    }

    public void setExpenseCategoryName(String expenseCategoryName) {
        this.expenseCategoryName = expenseCategoryName;
    }
}
