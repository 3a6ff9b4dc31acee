package com.raltalix.qsapp.model.friendcircle;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;

import java.util.List;

/**
 * A comment (type 1), or a gift or reward shown among the comments, on friend circle item msg_id.
 * sendStatus: 0 sending, 1 sent, -1 failed.
 */
public class FcComment extends BaseInfo {
    public long _id;
    public long msg_id;
    public String msg_uid;
    public String content;
    public int type;
    public long cts;
    public String atuid;
    public String atusername;
    public String mentionuid;
    public List<Mentionrule> mentionrule;
    public String gift_img;
    public int sendStatus;

    /**
     * A comment written here and not yet sent, on item fcid of user fuid.
     */
    public static FcComment createFcComment(long fcid, String fuid, String content) {
        FcComment comment = new FcComment();
        comment.msg_id = fcid;
        comment.msg_uid = fuid;
        User me = Account.getUser();
        comment.uid = me.uid;
        comment.username = me.username;
        comment.headurl = me.headurl;
        comment.content = content;
        comment.type = 1;
        comment.cts = System.currentTimeMillis() / 1000;
        return comment;
    }

    public String getAtuid() {
        return atuid;
    }

    public String getAtusername() {
        return atusername;
    }

    public void setAtusername(String atusername) {
        this.atusername = atusername;
    }

    public FcCommentParams getSendParams() {
        FcCommentParams params = new FcCommentParams(msg_id, msg_uid);
        params.content = content;
        params.atuid = atuid;
        params.atusername = atusername;
        params.mentionuid = mentionuid;
        params.mentionrule = mentionrule;
        return params;
    }
}
