/*
 * Wraps one game reply in which the type of items is chosen per request, and the getters turn cent
 * counts into units for display.
 */
package com.raltalix.qsapp.model.game;

/**
 * The NYED game's reply payload: a page of items plus the user's totals (money in cents).
 */
public class NyedData<T> {
    /**
     * items is whatever page type the caller names as T.
     */
    public T items;
    public int isFriend;
    public boolean ismore;
    public int lastindex;
    public int amount;
    public int tmoney;
    public long rpTotal;
    public int rp_amount;
    public long totalmoney;
    public int cashToMinute;
    public String rp_text;
    public int rp_text_status;
    public String subtitle;
    public int f_status;
    public int f_minute;
    public boolean isShared;
    public String withdrawText;
    public String withdrawSubText;

    /**
     * Each getter divides by 100, so amount 1234 gives 12.34; this one returns a float, the other
     * three a double.
     */
    public float getDisplayAmount() {
        return amount / 100f;
    }

    public double getTmoney() {
        return tmoney / 100.0;
    }

    public double getRpTotal() {
        return rpTotal / 100.0;
    }

    public double getTotalmoney() {
        return totalmoney / 100.0;
    }

    public boolean isShared() {
        return isShared;
    }
}
