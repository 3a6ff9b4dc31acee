package com.raltalix.qsapp.statis.model;

/**
 * A set of statistics dimensions. Its public String fields are what Statistics.toBundle and
 * toMap report.
 */
public interface IMetrics {
}
