package com.raltalix.qsapp.adapter;

import android.content.Context;

import com.raltalix.qsapp.activity.FcVideoDetailActivityV3;
import com.raltalix.qsapp.model.TopicInfo;

/**
 * Topic search results, shown like the discover page's topic grid; a tap opens the topic's
 * videos.
 */
public class SearchTopicAdapter extends FcWonderfulTopicAdapter {

    public SearchTopicAdapter(final Context context) {
        setmCallBack(new TopicCallBack() {
            @Override
            public void onItemClick(TopicInfo data) {
                FcVideoDetailActivityV3.jumpTo(context, data, 0);
            }
        });
    }
}
