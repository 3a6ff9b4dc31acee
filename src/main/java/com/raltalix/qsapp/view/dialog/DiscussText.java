/*
 * Data carried from DiscussDialog on send: the typed text plus an optional list of mention
 * entries.
 */
package com.raltalix.qsapp.view.dialog;

import com.raltalix.qsapp.model.friendcircle.Mentionrule;

import java.util.List;

public class DiscussText {

    public String context;
    public List<DiscussAT> mAts;

    /**
     * Both getters return null in every case.
     */
    public String getAtuids() {
        return null;
    }

    public List<Mentionrule> getAts() {
        return null;
    }

    public static class DiscussAT {
        public String text;//@显示的文本
        public String flagStr;//传输真实的标记
        public int flagint;//类型标记
        public int index;
        public int length;
    }
}
