/*
 * An empty type with no fields or methods; instances hold no data.
 */
package com.raltalix.qsapp.model.log;

public class ReportEventNew {
}
