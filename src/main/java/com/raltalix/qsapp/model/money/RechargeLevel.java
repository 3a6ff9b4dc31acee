/*
 * An empty type with no members, so an instance carries no data.
 */
package com.raltalix.qsapp.model.money;

public class RechargeLevel {
}
