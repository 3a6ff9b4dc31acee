/*
 * A Chat entry, built with zeros for both constructor values, whose only job is to carry the
 * contacts shown at the top of the chat list; the list is held as given.
 */
package com.raltalix.qsapp.chat.ui.entity;

import com.raltalix.qsapp.bean.Chat;
import com.raltalix.qsapp.model.friends.Person;

import java.util.List;

/**
 * 会话列表的头部: 推荐的通讯录联系人
 */
public class ChatListHeaderInfo extends Chat {

    private final List<Person> mContacts;

    public ChatListHeaderInfo(List<Person> contacts) {
        super(0L, (short) 0);
        mContacts = contacts;
    }

    public List<Person> getContacts() {
        return mContacts;
    }
}
