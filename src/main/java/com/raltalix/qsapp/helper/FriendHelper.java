/*
 * Maps friend data to lists of drawable ids for badge icons. A relation index selects a string
 * from a resource array, and each character of that string becomes an icon. A viability score
 * picks a tier of 1 to 3 icons.
 */
package com.raltalix.qsapp.helper;

import android.text.TextUtils;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;

import java.util.ArrayList;
import java.util.List;

public class FriendHelper {
    /**
     * Out-of-range indexes are clamped, so a negative index uses the first entry and one past the
     * end uses the last. Characters '1', '2' and '3' each add an icon, and other characters are
     * skipped. An empty string gives null. Example: "13" gives most_like_m, most_like_xl.
     */
    public static List<Integer> getRelationResId(int relation) {
        String[] relations = LibApp.getAppContext().getResources().getStringArray(R.array.relation);
        String relationStr = "";
        if (relation >= relations.length) {
            relationStr = relations[relations.length - 1];
        }
        if (relation < 0) {
            relationStr = relations[0];
        }
        if (relation >= 0 && relation < relations.length) {
            relationStr = relations[relation];
        }

        List<Integer> iconIds = null;
        if (!TextUtils.isEmpty(relationStr)) {
            iconIds = new ArrayList<>(3);
            for (int i = 0; i < relationStr.length(); i++) {
                switch (relationStr.charAt(i)) {
                    case '1':
                        iconIds.add(R.drawable.ucenter_most_like_m);
                        break;
                    case '2':
                        iconIds.add(R.drawable.ucenter_most_like_l);
                        break;
                    case '3':
                        iconIds.add(R.drawable.ucenter_most_like_xl);
                        break;
                }
            }
        }
        return iconIds;
    }


    /**
     * Returns null below 50. Each band adds 1 to 3 icons of one set: sliver from 50, gold from
     * 300, copper from 1200. Example: 450 falls in the 420 to 599 band and gives gold_1 and
     * gold_2.
     */
    public static List<Integer> getIdentityResId(int familyViability) {
        List<Integer> iconIds = null;
        if (familyViability >= 50) {
            iconIds = new ArrayList<>(3);
            if (familyViability >= 3000) {
                iconIds.add(R.drawable.copper_1);
                iconIds.add(R.drawable.copper_2);
                iconIds.add(R.drawable.copper_3);
            } else if (familyViability >= 2000) {
                iconIds.add(R.drawable.copper_1);
                iconIds.add(R.drawable.copper_2);
            } else if (familyViability >= 1200) {
                iconIds.add(R.drawable.copper_1);
            } else if (familyViability >= 600) {
                iconIds.add(R.drawable.gold_1);
                iconIds.add(R.drawable.gold_2);
                iconIds.add(R.drawable.gold_3);
            } else if (familyViability >= 420) {
                iconIds.add(R.drawable.gold_1);
                iconIds.add(R.drawable.gold_2);
            } else if (familyViability >= 300) {
                iconIds.add(R.drawable.gold_1);
            } else if (familyViability >= 200) {
                iconIds.add(R.drawable.sliver_1);
                iconIds.add(R.drawable.sliver_2);
                iconIds.add(R.drawable.sliver_3);
            } else if (familyViability >= 120) {
                iconIds.add(R.drawable.sliver_1);
                iconIds.add(R.drawable.sliver_2);
            } else if (familyViability >= 50) {
                iconIds.add(R.drawable.sliver_1);
            }
        }
        return iconIds;
    }

}
