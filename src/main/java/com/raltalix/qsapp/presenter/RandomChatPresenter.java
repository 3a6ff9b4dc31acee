/*
 * Uploads a local image as the user's avatar and, on success, stores the returned URLs in the
 * account and flags the avatar for refresh. start does no work, so nothing runs until uploadAvatar
 * is called. Both upload outcomes close the dialog before showing their toast.
 */
package com.raltalix.qsapp.presenter;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.UploadUtils;

import java.io.File;

public class RandomChatPresenter extends AbstractPresenter<RandomChatPresenter.RandomChatView> {

    public RandomChatPresenter(RandomChatView view) {
        super(view);
    }

    @Override
    public void start() {

    }

    /**
     * The local file is deleted only after a successful upload, so it stays on disk after a
     * failure.
     */
    private void uploadAvatar(final File file){
        UploadUtils.uploadImage(1, file, new UploadUtils.UploadListener() {
            @Override
            public void onProgress(double per) {

            }

            @Override
            public void onOK(String key, String url, String thumbUrl) {
                DialogUtil.cancel();
                FileUtils.deleteFile(file);
                HuluConfig.setNeedRefreshAvatar(true);
                Account.updateAvatar(url, thumbUrl);
                showToast("上传成功!");
            }

            @Override
            public void onNotOk(String msg) {
                DialogUtil.cancel();
                showToast("网络异常");
            }
        });
    }
    public interface RandomChatView extends PresenterView<RandomChatPresenter> {

    }
}
