/*
 * Declares an empty type with no fields or methods.
 */
package com.raltalix.qsapp.model;

public class UnreadInfo {
}
