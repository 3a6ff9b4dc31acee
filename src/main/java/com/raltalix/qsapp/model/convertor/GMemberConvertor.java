package com.raltalix.qsapp.model.convertor;

import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;

/**
 * Turns a friend picked for a new group into a plain group member (no gid set yet).
 */
public class GMemberConvertor {

    public MyGroupOne convert(Friend friend) {
        MyGroupOne one = new MyGroupOne();
        one.setUid(friend.getUid());
        one.setUsername(friend.getUsername());
        one.setPyuname(friend.getPyuname());
        one.setHeadurl(friend.getHeadurl());
        one.setRemark(friend.getRemark());
        one.setUsertype(String.valueOf(friend.getUsertype()));
        one.setIsmanager("0");
        return one;
    }
}
