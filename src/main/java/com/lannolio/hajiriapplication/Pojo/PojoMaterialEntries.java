/*
 * Wraps a List<PojoMaterialEntry> set at construction or through the setter. The reference is
 * stored as given, without copying or null checks, so the getter returns that same list.
 */
package com.lannolio.hajiriapplication.Pojo;

import java.util.List;

public class PojoMaterialEntries {

    private List<PojoMaterialEntry> pojoMaterialEntries;

    public PojoMaterialEntries(List<PojoMaterialEntry> pojoMaterialEntries) {
        this.pojoMaterialEntries = pojoMaterialEntries;
    }

    public List<PojoMaterialEntry> getPojoMaterialEntries() {
        return pojoMaterialEntries;
    }

    public void setPojoMaterialEntries(List<PojoMaterialEntry> pojoMaterialEntries) {
        this.pojoMaterialEntries = pojoMaterialEntries;
    }

}
