package com.raltalix.qsapp.model;

import java.util.List;

/**
 * A page of topics, with the user's school topic and the fixed topic on top.
 */
public class TopicListInfo {
    public List<TopicInfo> topiclist;
    public TopicInfo schoolTopic;
    public TopicInfo fixedTopic;
    public boolean ismore;
}
