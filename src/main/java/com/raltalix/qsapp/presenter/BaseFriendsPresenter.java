/*
 * Base class for friend-list presenters; its start does nothing. It syncs each friend's new-friend
 * hint flag from the local database, and resets those flags to 0 and saves them back.
 */
package com.raltalix.qsapp.presenter;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.List;

public class BaseFriendsPresenter<V extends PresenterView> extends AbstractPresenter<V> {

    public BaseFriendsPresenter(V presenterView) {
        super(presenterView);
    }

    @Override
    public void start() {

    }
    /**
     * 此处更加精准提示
     */
    protected void dealNewFirnedHintStatus(List<Friend> list) {
        if (null != list && !list.isEmpty()) {
            for (Friend friend : list) {
                // One database lookup per friend runs on the calling thread. A friend with no
                // stored record keeps its current hint.
                Friend f = FriendDataSource.getInstance().getFriendInfoForDB(friend.uid);
                if (null != f) {
                    friend.setNewfriendHint(f.getNewfriendHint());
                }
            }
        }
    }

    protected void resetNewFriendHintSatus(final List<Friend> list) {
        if (null != list && !list.isEmpty()) {
            // The reset runs on the app's pool, so this method returns before the hints are saved.
            LibApp.poolExecute(new Runnable() {
                @Override
                public void run() {
                    for (Friend f : list) {
                        f.setNewfriendHint(0);
                        DbManager2.getInstance().saveOrUpdateFriend(f);
                    }
                }
            });
        }
    }

}
