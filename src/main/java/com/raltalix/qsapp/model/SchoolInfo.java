/*
 * Pairs a school's name with its id, and is Serializable so it can be written with Java
 * serialization.
 */
package com.raltalix.qsapp.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A school; two are equal when their ids are.
 */
public class SchoolInfo implements Serializable {
    public String schoolName;
    public String schoolId;

    public SchoolInfo(String schoolName, String schoolId) {
        this.schoolName = schoolName;
        this.schoolId = schoolId;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null ids as equal, so two schools that both lack an id are
        // equal.
        return o instanceof SchoolInfo && TextUtils.equals(schoolId, ((SchoolInfo) o).schoolId);
    }

    @Override
    public int hashCode() {
        // Hashes only schoolId, matching equals; a null id hashes to 0.
        return schoolId == null ? 0 : schoolId.hashCode();
    }
}
