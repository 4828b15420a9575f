/*
 * Holds one hand-built kharchi entry in memory: an id, a count, a description, a list of
 * PojoKharchiCategory rows and an expanded flag. It has no Gson annotations and no no-argument
 * constructor, so each value comes in through the constructor and can later be changed with the
 * setters.
 */
package com.lannolio.hajiriapplication.Pojo;

import java.util.List;

public class PojoKharchi {

    private int kharchiId;
    private int kharchiCount;
    private String kharchiDesc;
    /**
     * The list given to the constructor or setter is stored as is, not copied, so later changes by
     * the caller show through getPojoKharchiCategories; null is accepted too.
     */
    private List<PojoKharchiCategory> pojoKharchiCategories;
    /**
     * Set only by the constructor argument and setExpanded; it has no default other than the one
     * the caller passes.
     */
    private boolean isExpanded;

    public PojoKharchi(int kharchiId, int kharchiCount, String kharchiDesc, List<PojoKharchiCategory> pojoKharchiCategories, boolean isExpanded) {
        this.kharchiId = kharchiId;
        this.kharchiCount = kharchiCount;
        this.kharchiDesc = kharchiDesc;
        this.pojoKharchiCategories = pojoKharchiCategories;
        this.isExpanded = isExpanded;
    }

    public int getKharchiCount() {
        return kharchiCount;
    }

    public String getKharchiDesc() {
        return kharchiDesc;
    }

    public int getKharchiId() {
        return kharchiId;
    }

    public List<PojoKharchiCategory> getPojoKharchiCategories() {
        return pojoKharchiCategories;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setKharchiCount(int kharchiCount) {
        this.kharchiCount = kharchiCount;
    }

    public void setKharchiDesc(String kharchiDesc) {
        this.kharchiDesc = kharchiDesc;
    }

    public void setKharchiId(int kharchiId) {
        this.kharchiId = kharchiId;
    }

    public void setPojoKharchiCategories(List<PojoKharchiCategory> pojoKharchiCategories) {
        this.pojoKharchiCategories = pojoKharchiCategories;
    }
}
