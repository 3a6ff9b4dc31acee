/*
 * An empty type with no fields or methods and no data of its own.
 */
package com.raltalix.qsapp.model.music;

public class MList {
}
