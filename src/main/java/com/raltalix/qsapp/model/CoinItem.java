package com.raltalix.qsapp.model;

/**
 * A coin package for sale: price in cents, coins and free coins it gives.
 */
public class CoinItem {
    public String productId;
    public long price;
    public int ifcoin;
    public int freeIfcoin;
}
