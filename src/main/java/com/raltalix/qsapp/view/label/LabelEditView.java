/*
 * Declares an empty public class with no fields or methods.
 */
package com.raltalix.qsapp.view.label;

public class LabelEditView {
}
