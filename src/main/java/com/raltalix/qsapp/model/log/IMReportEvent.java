/*
 * An empty type with no fields or methods, so its instances carry no data.
 */
package com.raltalix.qsapp.model.log;

public class IMReportEvent {
}
