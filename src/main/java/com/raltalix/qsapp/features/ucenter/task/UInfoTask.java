/*
 * Fetches one page of a user's personal feed posts over the network and hands them to a caller
 * grouped by posting day. getUinfoList enqueues the request with the page owner's uid and the last
 * message id, then on a successful body runs groupByDate. groupByDate builds an insertion-ordered
 * map and refills the shared keys field, which is passed next to the map so the caller gets group
 * labels in first-seen order. Server-side errors and transport failures both end in CallBack.no.
 */
package com.raltalix.qsapp.features.ucenter.task;

import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class UInfoTask {
    public static interface CallBack {
        /**
         * msgId carries the server's lastmsgid, the value to pass back as mid when requesting the
         * next page; ismore tells whether such a page exists.
         */
        void yes(Map<String, ArrayList<FriendCircle>> resList, List<String> keys, int msgId, boolean ismore);

        void no(String error);
    }

    public void getUinfoList(String uid, final long mid, final CallBack callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageuid", uid);
        map.put("lastmsgid", mid);
        ServiceManager.fcService_Dep.personalPageV1(uid, mid).enqueue(new AbstractSafeCallback<HuluResponse<ItemData<List<FriendCircle>>>>() {
            @Override
            public void onSafeResponse(Call<HuluResponse<ItemData<List<FriendCircle>>>> call, Response<HuluResponse<ItemData<List<FriendCircle>>>> response) {
                if (response.body().isOk()) {
                    ItemData<List<FriendCircle>> res = response.body().data;
                    // The cast requires the deserialized items list to be an ArrayList at runtime,
                    // otherwise a ClassCastException is thrown here.
                    ArrayList<FriendCircle> lists = (ArrayList<FriendCircle>) res.items;
                    // Java evaluates arguments left to right, so groupByDate runs and rebuilds
                    // keys before the keys field is read for the second argument.
                    callBack.yes(groupByDate(lists), keys, res.lastmsgid, res.ismore);
                } else {
                    callBack.no(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<List<FriendCircle>>>> call, Throwable t) {
                callBack.no(t.getMessage());
            }
        });
    }

    /**
     * Group labels in the order they first appear in the response, replaced with a new list on
     * every groupByDate call.
     */
    private List<String> keys;

    private Map<String, ArrayList<FriendCircle>> groupByDate(ArrayList<FriendCircle> lists) {
        Map<String, ArrayList<FriendCircle>> resList = new LinkedHashMap<>();
        keys = new ArrayList<>();
        String todayKey = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis());
        // The first five characters are the year and its dash, so a post from the current year
        // with key "yyyy-MM-dd" is shortened below to "MM-dd".
        String thisYearPrefix = todayKey.substring(0, 5);
        // Yesterday is found by subtracting 24 * 60 * 60 * 1000 = 86,400,000 ms from now and
        // formatting that instant.
        Date date = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        String yesterdayKey = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        for (FriendCircle friendCircle : lists) {
            long mills = friendCircle.getCts();
            // getCts is treated as seconds and scaled to milliseconds; mills is a long, so the
            // product does not overflow.
            Date d = new Date(mills * 1000);
            // The key includes the year, so posts with the same month and day in different years
            // fall into different groups.
            String key = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
            // Today and yesterday are replaced first; their labels never start with the year
            // prefix, so the later prefix check leaves them alone, while older dates of this year
            // lose the year and earlier years keep the full date.
            if (key.equals(todayKey)) {
                key = "今天";
            }
            if (key.equals(yesterdayKey)) {
                key = "昨天";
            }
            if (key.startsWith(thisYearPrefix)) {
                key = key.substring(5);
            }
            // The first post for a label creates its list and records the label in keys; later
            // posts with the same label are appended in response order.
            if (resList.get(key) == null) {
                ArrayList<FriendCircle> list = new ArrayList<>();
                list.add(friendCircle);
                resList.put(key, list);
                keys.add(key);
            } else {
                resList.get(key).add(friendCircle);
            }
        }
        return resList;
    }
}
