/*
 * Classifies integer message types and statuses against small constant code tables, and turns
 * those tables into lists of decimal strings. in() is the membership test that every predicate
 * builds on, and list() joins tables for the get*Types methods. The tables are the only state, so
 * the methods can be called in any order.
 */
package com.sankuai.xm.msg;

import java.util.ArrayList;

/**
 * 消息类型/状态的分类判断
 */
public class MsgUtil {

    private static final int[] SHORT_VIDEO_TYPES = {14, 41, 49};
    private static final int[] LONG_VIDEO_TYPES = {57, 72, 75};
    private static final int[] TEXT_TYPES = {1, 4, 15, 32, 45, 73};
    private static final int[] TASK_TYPES = {58, 59, 60, 61};
    private static final int[] FC_COMMENT_TYPES = {34, 67, 69, 70};
    private static final int[] FC_REWARD_TYPES = {68};
    /** 不进入会话列表的类型: 自定义消息, 撤回指令 */
    private static final int[] NOT_CHATLIST_TYPES = {13, 44};

    /**
     * Linear scan that stops at the first match; an empty table gives false. Example: in(41,
     * SHORT_VIDEO_TYPES) hits the second entry and returns true.
     */
    private static boolean in(int v, int[] set) {
        for (int i : set) if (i == v) return true;
        return false;
    }

    /**
     * Joins the tables in argument order and keeps duplicates, so getVideoTypes yields
     * "14","41","49","57","72","75"; a fresh list each call lets callers modify it without
     * touching the tables.
     */
    private static ArrayList<String> list(int[]... sets) {
        ArrayList<String> l = new ArrayList<>();
        for (int[] set : sets) for (int i : set) l.add(Integer.toString(i));
        return l;
    }

    /** 视频消息类型, 每次返回新列表 */
    public static ArrayList<String> getVideoTypes() {
        return list(SHORT_VIDEO_TYPES, LONG_VIDEO_TYPES);
    }

    public static ArrayList<String> getTextTypes() {
        return list(TEXT_TYPES);
    }

    public static ArrayList<String> getFcCommentTypes() {
        return list(FC_COMMENT_TYPES);
    }

    public static ArrayList<String> getFcRewardTypes() {
        return list(FC_REWARD_TYPES);
    }

    public static boolean isValidChatList(int msgType, long chatId) {
        // A zero chatId fails for every type.
        return chatId != 0 && !in(msgType, NOT_CHATLIST_TYPES);
    }

    public static boolean isValidShortVideoMsg(int msgType) {
        return in(msgType, SHORT_VIDEO_TYPES);
    }

    public static boolean isValidLongVideoMsg(int msgType) {
        return in(msgType, LONG_VIDEO_TYPES);
    }

    public static boolean isValidVideoMsg(int msgType) {
        return isValidShortVideoMsg(msgType) || isValidLongVideoMsg(msgType);
    }

    public static boolean isTaskMsg(int msgType) {
        return in(msgType, TASK_TYPES);
    }

    /** 可以展示的聊天(非视频)消息 */
    public static boolean isValidChatMsg(int msgType, Object body) {
        // A null body rejects even a text or task type, and video types never pass here.
        return body != null && (in(msgType, TEXT_TYPES) || isTaskMsg(msgType));
    }

    /** 视频聊天列表(ChatDetailAdapter)里的非任务消息; 迷你视频(41)只在文字聊天里展示 */
    public static boolean isValidChatMsgExceptTask(int msgType) {
        // Only video types pass, so with 41 excluded the result is true for 14, 49, 57, 72 and 75;
        // task types give false because neither video table holds them.
        return isValidVideoMsg(msgType) && msgType != 41;
    }

    /** 收到未读 */
    public static boolean isUnredMsgStatus(int msgStatus) {
        return msgStatus == 7;
    }

    /** 发送中(3)和发送失败(4)的视频还不能播放 */
    public static boolean canPlay(int msgStatus) {
        // Every other status, including unknown codes, counts as playable.
        return msgStatus != 3 && msgStatus != 4;
    }
}
