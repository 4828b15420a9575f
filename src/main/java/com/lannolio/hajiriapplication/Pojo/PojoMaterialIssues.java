/*
 * Wraps a list of PojoMaterialIssue objects. The constructor and setter keep the caller's list
 * reference, so later changes to that list show here.
 */
package com.lannolio.hajiriapplication.Pojo;

import java.util.List;

public class PojoMaterialIssues {
    private List<PojoMaterialIssue> pojoMaterialIssues;

    public PojoMaterialIssues(List<PojoMaterialIssue> pojoMaterialIssues) {
        this.pojoMaterialIssues = pojoMaterialIssues;
    }

    public List<PojoMaterialIssue> getPojoMaterialIssues() {
        return pojoMaterialIssues;
    }

    public void setPojoMaterialIssues(List<PojoMaterialIssue> pojoMaterialIssues) {
        this.pojoMaterialIssues = pojoMaterialIssues;
    }
}
