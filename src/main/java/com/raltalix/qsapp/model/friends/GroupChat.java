package com.raltalix.qsapp.model.friends;

/**
 * The group chat entry of the friend list, with the number of group chats.
 */
public class GroupChat extends Group {
    public int groupChatCount;
}
