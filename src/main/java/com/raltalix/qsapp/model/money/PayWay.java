/*
 * An empty type that declares no fields or methods and holds nothing.
 */
package com.raltalix.qsapp.model.money;

public class PayWay {
}
