// Stand-in for the game part of the Baidu Mobile Statistics (MTJ) SDK, a closed analytics
// service; nothing is reported.
package com.baidu.mtjstatsdk.game;

import android.content.Context;

public class BDGameSDK {

    public static void setOn(Context context, int flag, String appKey) {
    }

    public static void initGame(Context context, String appKey) {
    }
}
