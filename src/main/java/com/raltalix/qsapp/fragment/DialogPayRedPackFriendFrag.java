/*
 * Reuses the DialogPayRewardFrag dialog but overrides executeTask to start a RedPackFriendTask
 * built from either a String or a Friend. Any other argument, including null, starts nothing.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;

import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.presenter.eventtask.RedPackFriendTask;

public class DialogPayRedPackFriendFrag extends DialogPayRewardFrag {

    public static DialogPayRedPackFriendFrag newInstance(Bundle b) {
        DialogPayRedPackFriendFrag fragment = new DialogPayRedPackFriendFrag();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void executeTask(Object b) {
        if (b instanceof String) {
            new RedPackFriendTask((String) b);
        } else if (b instanceof Friend) {
            new RedPackFriendTask((Friend)b);
        }
    }
}
