package com.lannolio.hajiriapplication.Pojo;

/**
 * One strength card of the static home screen. Built locally; strengthBackground is a
 * drawable resource id.
 */
public class PojoStrength {

    private int id;
    private int strengthCount;
    private String strengthDesc;
    private int strengthBackground;

    public PojoStrength(int id, int strengthCount, String strengthDesc, int strengthBackground) {
        this.id = id;
        this.strengthCount = strengthCount;
        this.strengthDesc = strengthDesc;
        this.strengthBackground = strengthBackground;
    }

    public int getStrengthCount() {
        return strengthCount;
    }

    public String getStrengthDesc() {
        return strengthDesc;
    }

    public int getStrengthBackground() {
        return strengthBackground;
    }
}
