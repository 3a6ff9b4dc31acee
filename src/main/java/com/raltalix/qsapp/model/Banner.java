package com.raltalix.qsapp.model;

import java.io.Serializable;

/**
 * A banner of the discover page: an H5 page, or a topic.
 */
public class Banner implements Serializable {
    public String h5url;
    public long topicid;
    public String topicname;
}
