package com.raltalix.qsapp.utils;

import com.raltalix.qsapp.bean.Chat;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The local search: groups, friends and phone contacts whose name (or its pinyin, or the number)
 * contains the lower-case search text.
 */
public class SearchDBUtils {
    /** The chat type of a group chat. */
    private static final short CHAT_TYPE_GROUP = 2;

    /** The saved groups whose name matches, as group chats. */
    public static List<Chat> searchChat(String search) {
        List<Chat> chats = new ArrayList<>();
        List<MyGroup> groups = db().getMyGroups();
        if (groups != null) {
            for (MyGroup group : groups) {
                if (matches(search, group.getName())) {
                    Chat chat = new Chat(Long.parseLong(group.gid), CHAT_TYPE_GROUP);
                    chat.title = group.getName();
                    chat.icon = group.getGheadurl();
                    chat.members = group.groupsize;
                    chats.add(chat);
                }
            }
        }
        return chats;
    }

    /** The friends whose name or remark (or their pinyin) matches. */
    public static List<Friend> searchFriend(String search) {
        List<Friend> result = new ArrayList<>();
        List<Friend> friends = db().getMyFriends();
        if (friends != null) {
            for (Friend friend : friends) {
                if (matches(search, friend.getUsername()) || matches(search, friend.getRemark())
                        || matches(search, friend.getPyuname()) || matches(search, friend.getPyremark())) {
                    result.add(friend);
                }
            }
        }
        return result;
    }

    /** The phone contacts whose name or number matches, as TelFriends with phone and name. */
    public static List<TelFriend> searchPerson(String search) {
        List<TelFriend> result = new ArrayList<>();
        List<Person> persons = db().getAllRosters();
        if (persons != null) {
            for (Person person : persons) {
                if (matches(search, person.getName()) || matches(search, person.getNumber())) {
                    TelFriend tel = new TelFriend();
                    tel.phone = person.getNumber();
                    tel.username = person.getName();
                    tel.headurl = person.getAvatar();
                    result.add(tel);
                }
            }
        }
        return result;
    }

    /** The contacts who use the app whose name or number matches. */
    public static List<TelFriend> searchContactFriend(String search) {
        List<TelFriend> result = db().getInIFTelFriend(search);
        return result != null ? result : new ArrayList<TelFriend>();
    }

    private static DbManager2 db() {
        return DbManager2.getInstance();
    }

    private static boolean matches(String search, String text) {
        if (text == null || search == null) {
            return false;
        }
        String lower = text.toLowerCase(Locale.CHINA);
        return lower.contains(search) || Pinyin4j.getStringPinYin(lower).contains(search);
    }
}
