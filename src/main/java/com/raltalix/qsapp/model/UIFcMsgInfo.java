package com.raltalix.qsapp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltalix.qsapp.model.friendcircle.BaseInfo;
import com.raltalix.qsapp.model.friendcircle.Mentionrule;

import java.util.ArrayList;
import java.util.List;

/**
 * A friend circle notice received over IM (comment 67, reward 68, praise 70, channel 76) about
 * video fcid. mentionrule is the JSON list of mentions in content.
 */
public class UIFcMsgInfo extends BaseInfo {
    public int msgType;
    public byte type;
    public long fcid;
    public String fcThumbUrl;
    public String content;
    public String hint;
    public String extra;
    public String mentionrule;
    public String mentionuid;
    public String atuid;
    public String atusername;
    public long cts;
    public long money;

    public void setAtusername(String atusername) {
        this.atusername = atusername;
    }

    public long getMoney() {
        return money;
    }

    public List<Mentionrule> getMentionrules() {
        if (TextUtils.isEmpty(mentionrule)) {
            return new ArrayList<>();
        }
        try {
            List<Mentionrule> rules = new Gson().fromJson(mentionrule, new TypeToken<List<Mentionrule>>() {
            }.getType());
            return rules == null ? new ArrayList<Mentionrule>() : rules;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The text shown for the notice: the comment text, else the notice hint.
     */
    public String getContentyMsgType() {
        return TextUtils.isEmpty(content) ? (hint == null ? "" : hint) : content;
    }

    /**
     * What the sender did: replied to the user (a comment at the user) or commented.
     */
    public String getStatusByMsgType() {
        return TextUtils.isEmpty(atuid) ? "评论了你" : "回复了你";
    }
}
