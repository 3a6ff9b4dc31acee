package com.raltalix.qsapp.model.friendcircle;

import java.util.List;

/**
 * What is sent to post a comment on the friend circle item msg_id of user uid.
 */
public class FcCommentParams {
    public long msg_id;
    public String uid;
    public String content;
    public String atuid;
    public String atusername;
    public String mentionuid;
    public List<Mentionrule> mentionrule;

    public FcCommentParams(long msg_id, String uid) {
        this.msg_id = msg_id;
        this.uid = uid;
    }
}
