/*
 * Base for fragments that list history messages of comment or reward types. fetchData loads the
 * first page on a pool thread, sorts it highest stamp first and calls refreshData. fetchMore loads
 * up to 20 more messages from the last message's stamp, merges them by uuid, and reports the
 * outcome through onMoreFetched. Subclasses supply the three abstract hooks and read the shared
 * mMsgList.
 */
package com.raltalix.qsapp.fragment;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.sankuai.xm.msg.MsgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class FcHistoryMsgFrag extends BaseFragment{
    protected static final int MSG_TYPE_COMMENT = 0;
    protected static final int MSG_TYPE_PRAISE = 1;

    /**
     * Shared by the loaders and the subclasses; fetchData replaces it with a non-null list, and
     * fetchMore and the merge expect it to be set already.
     */
    protected List<UIMessage> mMsgList;

    /**
     * The query, the sort and the refreshData call all run on the pool thread; msglimit caps the
     * size of the first page.
     */
    protected void fetchData(final boolean isComment, final int msglimit){
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                mMsgList = getMessageList(0, msglimit, isComment);
                sortByStamp();
                refreshData();
            }
        });
    }

    /**
     * Runs on the calling thread; an empty result reports false and leaves the list untouched.
     */
    protected void fetchMore(boolean isComment){
        ArrayList<UIMessage> moreMsgs = getMessageList(getLastStamp(), 20, isComment);
        if(moreMsgs != null && moreMsgs.size() > 0){
            addMessage2List(moreMsgs);
            notifyDataSetChanged();
            onMoreFetched(true);
        }else {
            onMoreFetched(false);
        }
    }

    protected abstract void onMoreFetched(boolean moreFetched);

    protected abstract void refreshData();

    protected abstract void notifyDataSetChanged();

    protected ArrayList<UIMessage> getMessageList(long stamp, int count, boolean isFetchComment){
        ArrayList<UIMessage> msgs = MsgManager.INSTANCE.getMessageList(
                2
                , stamp
                , count
                , isFetchComment? MsgUtil.getFcCommentTypes() : MsgUtil.getFcRewardTypes()
                , false);
        // A null result becomes an empty list, so this method never returns null.
        return msgs == null? new ArrayList<UIMessage>() : msgs;
    }

    protected void addMessage2List(ArrayList<UIMessage> msgs){
        if(msgs == null){
            return;
        }
        // Each message goes through mergeMessage, which either updates a listed copy or appends
        // it.
        for (UIMessage msg : msgs){
            if(mergeMessage(msg)){

            }
        }
    }

    // Stamp of the last message in the list, 0 if the list is empty
    private long getLastStamp(){
        return mMsgList.size() < 1 ? 0 : mMsgList.get(mMsgList.size() - 1).stamp;
    }

    /**
     * When the uuid is already listed, the stamp and body of every match are updated; otherwise
     * the message is appended at the end without re-sorting. Returns true when the sender is not
     * the current user, and false for the user's own messages or a null message.
     */
    private boolean mergeMessage(UIMessage msg){
        if(msg != null){
            boolean isSameId = false;
            for(int i = 0; i < mMsgList.size(); i++){
                UIMessage tempMsg = mMsgList.get(i);
                if(tempMsg == null){
                    continue;
                }
                if(tempMsg.msgUuid.equals(msg.msgUuid)){
                    tempMsg.stamp = msg.stamp;
                    tempMsg.body = msg.body;
                    isSameId = true;
                }
            }

            if(!isSameId){
               mMsgList.add(msg);
            }

            return !( msg.sender == MsgManager.INSTANCE.getMyUId() );
        }

        return false;
    }

    private void sortByStamp(){
        if(mMsgList == null || mMsgList.isEmpty()){
            return;
        }
        // Orders by stamp, highest first: stamps 5, 9, 7 become 9, 7, 5. Equal stamps compare as 0
        // and keep their order, because Collections.sort is stable.
        Collections.sort(mMsgList, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareStamps((UIMessage) o, (UIMessage) o1);
            }

            public int compareStamps(UIMessage arg0, UIMessage arg1){
                if (arg0.stamp > arg1.stamp) {
                    return -1;
                } else if(arg0.stamp == arg1.stamp) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }
}
