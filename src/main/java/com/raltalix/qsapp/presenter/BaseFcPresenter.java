/*
 * Shared logic for presenters that show friend-circle posts (FcInfo). It sends comments and folds
 * reward and comment events into a post. Subclasses supply the lookup of a post by id and the two
 * redraw callbacks. This class finds the post, bumps its counters, prepends the new item so lists
 * read newest first, and then asks the subclass to redraw. Events for a post that cannot be found
 * are dropped.
 */
package com.raltalix.qsapp.presenter;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.raltalix.qsapp.datasource.FcDataSourceV2;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.friendcircle.FcComment;
import com.raltalix.qsapp.model.friendcircle.FcCommentParams;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.FcReward;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFcPresenter<V extends PresenterView> extends AbstractPresenter<V> {

    public BaseFcPresenter(V presenterView) {
        super(presenterView);
    }

    /**
     * A null list is replaced by a new one holding only the item; otherwise the item is inserted
     * at index 0 in place. Callers must store the returned list, because it may be a new object.
     */
    private List prependItem(List data, Object newData) {
        if (null == data) {
            data = new ArrayList();
            data.add(newData);
        } else {
            data.add(0, newData);
        }
        return data;
    }

    @Deprecated
    public void sendComment(final FcCommentParams comment) {

        fcDataSource().sendComment(comment, new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object o) {
                handleSentComment((FcComment) o);
            }

            // The server's comment is given the locally typed content and the at and mention ids,
            // and the post's comment total goes up by one.
            protected void handleSentComment(FcComment result) {
                FcInfo fcInfo = getFcInfById(result.msg_id);
                if (fcInfo != null) {
                    fcInfo.total_tcomment += 1;

                    result.content = comment.content;
                    result.atuid = comment.atuid;
                    result.mentionuid = comment.mentionuid;

                    fcInfo.tcommentlist = prependItem(fcInfo.tcommentlist, result);

                    updateCommentListView(fcInfo, result);
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast(error.getErrorMsg());
            }
        });
    }

    /**
     * The passed comment is treated as a local entry already in the post's list. On success it is
     * swapped for the server's comment without changing the comment total; on failure its
     * sendStatus is set to -1 and it is redrawn.
     */
    public void sendComment(final FcComment comment) {
        fcDataSource().sendComment(comment.getSendParams(), new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object o) {
                handleSentComment((FcComment) o);
            }

            protected void handleSentComment(FcComment result) {
                FcInfo fcInfo = getFcInfById(comment.msg_id);
                if (fcInfo != null) {
                    fcInfo.tcommentlist = prependItem(fcInfo.tcommentlist, result);

                    // Some list types refuse removal; that case is logged and the new comment
                    // stays in the list.
                    try {
                        fcInfo.tcommentlist.remove(comment);
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    }

                    updateCommentListView(fcInfo, result);
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                FcInfo fcInfo = getFcInfById(comment.msg_id);
                if (fcInfo != null) {
                    comment.sendStatus = -1;
                    updateCommentListView(fcInfo, comment);
                }
            }
        });
    }

    /**
     * Marks the post as rewarded, counts the reward and prepends it. The accompanying comment is
     * then merged through updateFcComment, which may call onDataChange as well, so the redraw can
     * run twice.
     */
    public void updateFcReward(Pair<FcReward, FcComment> rewardData) {
        FcReward reward = rewardData.first;
        FcComment comment = rewardData.second;

        FcInfo fcInfo = getFcInfById(reward.msg_id);
        if (fcInfo != null) {
            fcInfo.isreward = true;
            fcInfo.total_reward += 1;
            fcInfo.rewardlist = prependItem(fcInfo.rewardlist, reward);
            updateFcComment(comment);
            onDataChange(fcInfo);
        }
    }

    public void updateFcComment(FcComment comment) {
        // A null comment, or one with empty content, is skipped, so a reward without a message
        // adds no comment.
        if (null != comment && !TextUtils.isEmpty(comment.content)) {
            FcInfo fcInfo = getFcInfById(comment.msg_id);
            if (fcInfo != null) {
                fcInfo.total_tcomment += 1;
                fcInfo.tcommentlist = prependItem(fcInfo.tcommentlist, comment);
                onDataChange(fcInfo);
            }
        }
    }

    protected FcDataSourceV2 fcDataSource() {
        return FcDataSourceV2.getInstance();
    }

    protected abstract void onDataChange(FcInfo fcInfo);

    protected abstract void updateCommentListView(FcInfo fcInfo, FcComment comment);

    protected abstract FcInfo getFcInfById(long id);
}
