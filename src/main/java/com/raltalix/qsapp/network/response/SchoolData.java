/*
 * Holds a page of topic items, a second topic list, paging marks and a collect flag.
 */
package com.raltalix.qsapp.network.response;

import com.raltalix.qsapp.model.TopicInfo;

import java.util.List;

public class SchoolData {
    public List<TopicInfo> items;
    public List<TopicInfo> fixTopic;
    public boolean ismore;
    public long morderby;
    public int isCollect;
}
