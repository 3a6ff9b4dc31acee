/*
 * Callbacks that report gift animation start, finish and load errors.
 */
package com.raltalix.qsapp.utils.frameanim;

import com.raltalix.qsapp.model.gift.GiftRecord;

public interface AnimGiftListener {
    void onStart(String giftId,int position,int width,int height);

    void onFinish();

    void error(GiftRecord gift);
}
