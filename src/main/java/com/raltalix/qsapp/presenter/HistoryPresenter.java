/*
 * Drives the random-chat history screen with Retrofit calls enqueued on
 * ServiceManager.randomChatService. getHistoryList stores the returned users in mDatas and hands
 * the batch to the view. delMeetPerson asks the server to delete a user and, once that succeeds,
 * removes the user from mDatas and reports the remaining list. The four rating calls (praise,
 * stamp, cuke, peach) send the user id and session id and leave every result handler empty.
 * Failures and non-ok responses are ignored throughout, with no view update.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.model.random.FindEntry;
import com.raltalix.qsapp.model.random.UserList;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HistoryPresenter extends AbstractPresenter<HistoryPresenter.HistoryView> {

    /**
     * Stays null until the first non-empty result arrives. After that it holds the users from
     * the latest non-empty history load.
     */
    private List<UserList> mDatas;

    public HistoryPresenter(HistoryView view) {
        super(view);
    }

    @Override
    public void start() {
        getHistoryList();
    }

    public void getHistoryList() {
        // Only one page of history is requested; there are no paging parameters.
        Call<HuluResponse<FindEntry>> call = ServiceManager.randomChatService.HistroyQuerry();
        call.enqueue(new HuluCallback<HuluResponse<FindEntry>>() {
            @Override
            public void onSafeFailure(Call<HuluResponse<FindEntry>> call, Throwable t) {
            }

            @Override
            protected void onOk(Call<HuluResponse<FindEntry>> call, @NonNull Response<HuluResponse<FindEntry>> response) {
                // onOk reads body().data without a null check, so it relies on the server always
                // sending a data object.
                List<UserList> userList = response.body().data.userList;
                // A null or empty list returns early, so mDatas and the view keep the previous
                // batch.
                if (userList == null || userList.isEmpty()) return;
                if (mDatas == null) {
                    mDatas = new ArrayList<>(userList.size());
                }
                // Clearing before addAll makes each load replace the cache rather than append to
                // it.
                mDatas.clear();
                mDatas.addAll(userList);
                // The view gets this batch, which mDatas now holds.
                getView().querry(userList);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<FindEntry>> call, Response<HuluResponse<FindEntry>> response) {
            }
        });
    }

    public void delMeetPerson(final UserList data, int position) {
        // The server delete is keyed by data.id. The local list changes only after the server
        // answers ok.
        Call<HuluResponse<FindEntry>> call = ServiceManager.randomChatService.delMeetPerson(data.id);
        call.enqueue(new HuluCallback<HuluResponse<FindEntry>>() {
            @Override
            public void onSafeFailure(Call<HuluResponse<FindEntry>> call, Throwable t) {
            }

            @Override
            protected void onOk(Call<HuluResponse<FindEntry>> call, @NonNull Response<HuluResponse<FindEntry>> response) {
                // Removal uses equals on the UserList. The view is told whether entries
                // remain, including when the last one is removed.
                if (mDatas.contains(data)) mDatas.remove(data);
                // The view receives the cached list itself, not a copy made here, and it is told
                // whether anything is left.
                getView().onUpdateInfo(mDatas, !mDatas.isEmpty());
            }

            @Override
            protected void onNotOk(Call<HuluResponse<FindEntry>> call, Response<HuluResponse<FindEntry>> response) {
            }
        });
    }

    /**
     * Sends a praise for user fuid in chat session sessionId. Every handler is empty, so no local
     * state changes and the view is not told the outcome.
     */
    public void onPraiseRc(int fuid, String sessionId) {
        Call<HuluResponse<FindEntry>> call = ServiceManager.randomChatService.supportRc(fuid, sessionId);
        call.enqueue(new HuluCallback<HuluResponse<FindEntry>>() {
            @Override
            protected void onOk(Call<HuluResponse<FindEntry>> call, @NonNull Response<HuluResponse<FindEntry>> response) {
            }

            @Override
            protected void onNotOk(Call<HuluResponse<FindEntry>> call, Response<HuluResponse<FindEntry>> response) {
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<FindEntry>> call, Throwable t) {
            }
        });
    }

    /**
     * Same pattern as onPraiseRc, but against the stampRc endpoint.
     */
    public void onStampRc(int fuid, String sessionId) {
        Call<HuluResponse<FindEntry>> call = ServiceManager.randomChatService.stampRc(fuid, sessionId);
        call.enqueue(new HuluCallback<HuluResponse<FindEntry>>() {
            @Override
            protected void onOk(Call<HuluResponse<FindEntry>> call, @NonNull Response<HuluResponse<FindEntry>> response) {
            }

            @Override
            protected void onNotOk(Call<HuluResponse<FindEntry>> call, Response<HuluResponse<FindEntry>> response) {
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<FindEntry>> call, Throwable t) {
            }
        });
    }

    /**
     * Same pattern as onPraiseRc, but against the cukeRc endpoint.
     */
    public void onCukeRc(int fuid, String sessionId) {
        Call<HuluResponse<FindEntry>> call = ServiceManager.randomChatService.cukeRc(fuid, sessionId);
        call.enqueue(new HuluCallback<HuluResponse<FindEntry>>() {
            @Override
            protected void onOk(Call<HuluResponse<FindEntry>> call, @NonNull Response<HuluResponse<FindEntry>> response) {
            }

            @Override
            protected void onNotOk(Call<HuluResponse<FindEntry>> call, Response<HuluResponse<FindEntry>> response) {
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<FindEntry>> call, Throwable t) {
            }
        });
    }

    /**
     * Same pattern as onPraiseRc, but against the peachRc endpoint.
     */
    public void onPeachRc(int fuid, String sessionId) {
        Call<HuluResponse<FindEntry>> call = ServiceManager.randomChatService.peachRc(fuid, sessionId);
        call.enqueue(new HuluCallback<HuluResponse<FindEntry>>() {
            @Override
            protected void onOk(Call<HuluResponse<FindEntry>> call, @NonNull Response<HuluResponse<FindEntry>> response) {
            }

            @Override
            protected void onNotOk(Call<HuluResponse<FindEntry>> call, Response<HuluResponse<FindEntry>> response) {
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<FindEntry>> call, Throwable t) {
            }
        });
    }


    /**
     * querry receives each non-empty history batch. onUpdateInfo receives the cached list after a
     * delete, with hasData false once it is empty.
     */
    public interface HistoryView extends PresenterView<HistoryPresenter> {
        /**
         * 查询
         *
         * @param data
         */
        void querry(List<UserList> data);

        /**
         * 更新  是否还有数据
         */
        void onUpdateInfo(List<UserList> mDatas, boolean hasData);
    }
}
