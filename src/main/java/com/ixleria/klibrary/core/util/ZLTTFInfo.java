package com.ixleria.klibrary.core.util;

/**
 * The family and style names read from a TrueType font's name table.
 */
public class ZLTTFInfo {
    public final String FamilyName;
    public final String SubfamilyName;

    public ZLTTFInfo(String familyName, String subfamilyName) {
        FamilyName = familyName;
        SubfamilyName = subfamilyName;
    }
}
