package com.lannolio.hajiriapplication.Pojo;

/**
 * One choice of the indent decline picker ("Declined" / "Verify"). Built in code only, never read
 * from or sent to the server.
 */
public class MaterialIndentDeclineStatus {
    private String status;
    private boolean isSelected;

    public MaterialIndentDeclineStatus(String status, boolean isSelected) {
        this.status = status;
        this.isSelected = isSelected;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
