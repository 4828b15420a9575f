package com.lannolio.hajiriapplication.Pojo;

/**
 * Element type of PojoMaterialEntries. No code reads a member of it, so it declares none.
 */
public class PojoMaterialEntry {
}
