/*
 * Runs the tag-picking step before a chat. start resets the selection, reads the account uid and
 * requests the selectable tags, passing them to the view. The user toggles tags through
 * itemSelectedChange and removeTags, which set each TagList's flag and keep mSelectedItems in
 * step. addAuthTag joins the selected ids into a comma-separated string, stores it in HuluConfig
 * and navigates on. A failed or not-ok tag request is silently ignored.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.random.TagList;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AuthTagPresenter extends AbstractPresenter<AuthTagPresenter.AuthTagView> {
    private long uid;
    private List<TagList> mSelectedItems;//选择的标签列表

    public AuthTagPresenter(AuthTagView authTagView) {
        super(authTagView);
    }

    @Override
    public void start() {
        mSelectedItems = new ArrayList<>();
        uid = Account.getUid();
        applyAuth(String.valueOf(uid));
    }

    /**
     * 获取可选的标签列表
     */
    public void applyAuth(String uid) {
        ServiceManager.randomChatService
                .applyAuth(uid)
                .enqueue(new HuluCallback<HuluResponse<CommonData<List<TagList>>>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData<List<TagList>>>> call, @NonNull Response<HuluResponse<CommonData<List<TagList>>>> response) {
                        if (response.body() != null) {
                            List<TagList> mTagLis = response.body().data.data;
                            getView().updateAuthTag(mTagLis);
                        }
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData<List<TagList>>>> call, Response<HuluResponse<CommonData<List<TagList>>>> response) {

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData<List<TagList>>>> call, Throwable t) {

                    }
                });

    }

    /**
     * 选择一个标签
     */
    public void itemSelectedChange(TagList tagInfo) {
        // The list is created lazily in case this is called before start. Duplicates are not
        // checked, so selecting the same tag twice adds it twice.
        if (mSelectedItems == null) {
            mSelectedItems = new ArrayList<>();
        }
        tagInfo.setEx(true);
        mSelectedItems.add(tagInfo);
    }

    /**
     * 取消选择标签
     */
    public void removeTags(TagList tagList) {
        if (tagList != null) {
            // Only a tag currently flagged as selected is unflagged and removed; other tags are
            // ignored.
            if (mSelectedItems != null && tagList.isEx()) {
                tagList.setEx(false);
                mSelectedItems.remove(tagList);
            }
        }
    }

    /**
     * 添加标签
     */
    public void addAuthTag() {
        // Relies on start having created the list. With nothing selected, a toast is shown and the
        // screen stays.
        if (mSelectedItems.size() < 1) {
            showToast("请选择标签");
        } else {
            if (mSelectedItems.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (TagList tagList : mSelectedItems) {
                    builder.append(tagList.id).append(",");
                }
                // Drops the trailing separator. For example, ids 3 and 7 build "3,7," and become
                // "3,7".
                builder.deleteCharAt(builder.lastIndexOf(","));
                String tagIdStr = builder.toString();
                if (!tagIdStr.isEmpty()) {
                    HuluConfig.setTagIds(tagIdStr);
                }
            }
            // Navigation happens whenever at least one tag is selected.
            getView().navToChatDetail();
        }
    }

    public interface AuthTagView extends PresenterView<AuthTagPresenter> {

        void updateAuthTag(List<TagList> mTagLis);

        void navToChatDetail();
    }
}
