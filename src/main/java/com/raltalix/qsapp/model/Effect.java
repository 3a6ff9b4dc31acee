package com.raltalix.qsapp.model;

import org.xutils.db.annotation.Table;

/**
 * A row of the effect table, for deleting by category and resource id.
 */
@Table(name = "effect")
public class Effect extends EffectRes {
}
