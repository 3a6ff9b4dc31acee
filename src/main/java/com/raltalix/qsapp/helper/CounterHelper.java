/*
 * Declares an enum with no constants and no members, so no instance can exist.
 */
package com.raltalix.qsapp.helper;

public enum CounterHelper {
    ;
}
