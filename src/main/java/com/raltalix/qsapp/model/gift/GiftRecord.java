/*
 * Describes one gift on a video, with its image, sender, type, price and position, and can order a
 * list of such gifts by price.
 */
package com.raltalix.qsapp.model.gift;

import com.raltalix.qsapp.model.friendcircle.BaseInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A gift sent on a friend circle video by fromUid, shown in turn by position.
 */
public class GiftRecord extends BaseInfo {
    public String gift_id;
    public String gift_img;
    public String url;
    public String content;
    public String fromUid;
    public int type;
    public int price;
    public int position;

    public String getUrl() {
        return url;
    }

    /**
     * Puts the dearest gifts first.
     */
    public static void sortByPrice(List<GiftRecord> records) {
        if (records == null) {
            return;
        }
        // Collections.sort is stable, so gifts of equal price keep the order they already had in
        // the list.
        Collections.sort(records, new Comparator<GiftRecord>() {
            @Override
            public int compare(GiftRecord a, GiftRecord b) {
                // Comparing b to a gives descending order, so prices 5, 20, 5 become 20, 5, 5.
                return Integer.compare(b.price, a.price);
            }
        });
    }

    @Override
    public String toString() {
        return "GiftRecord{gift_id=" + gift_id + ", fromUid=" + fromUid + ", type=" + type + ", price=" + price
                + ", position=" + position + "}";
    }
}
