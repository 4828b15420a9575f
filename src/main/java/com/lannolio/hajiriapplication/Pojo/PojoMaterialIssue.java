package com.lannolio.hajiriapplication.Pojo;

/**
 * Element type of PojoMaterialIssues. No code reads a member of it, so it declares none.
 */
public class PojoMaterialIssue {
}
