/*
 * Shows a transparent, title-less action panel for one chat video message. It reads the message
 * and its video body from the arguments, asks the file service for a share link in the background,
 * and then picks which of save, forward, delete, revoke and the share row to show and how wide the
 * bottom row is. Most taps run one action in onClickActionButton and then close the dialog. The
 * share buttons only act once the asynchronous getShare reply has stored a ShareMod. Some share
 * targets are handed to the chatVideoCallBack set by the host, and the others go straight to
 * ShareUtils.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.MyIUiListener;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.features.friend.SendFriendActivityV2;
import com.raltalix.qsapp.media.HlsPlayManager;
import com.raltalix.qsapp.media.m3u8.M3u8ToMp4Run;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.permissionhelp.PermissionFail;
import com.raltalix.qsapp.permissionhelp.PermissionSuccess;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.tasksystem.business.VideoTextMgr;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.LocalFileMger;
import com.raltalix.qsapp.utils.ShareUtils;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.msg.MsgUtil;
import com.sankuai.xm.proto.constant.IMMsgType;

import java.io.File;
import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * description：弹出面板聊天视频
 */
public class DialogForChatVideoFrag extends BaseDialogFragment {

    @BindView(R.id.layout_revoke)
    protected View layoutRevoke;

    @BindView(R.id.layout_delete)
    protected View layoutDelete;

    @BindView(R.id.layout_forward)
    protected View layoutForward;

    @BindView(R.id.layout_save)
    protected View layoutSave;

    @BindView(R.id.action_report)
    protected View layoutReport;

    @BindView(R.id.ll_share)
    protected View sharePanal;

    @BindView(R.id.ll_bottom)
    protected View llborrom;

    /**
     * uiMsg and body both come from the arguments in onInflated; body is expected to be the
     * message's IMVideoInfo.
     */
    private UIMessage uiMsg;
    private Serializable body;
    /**
     * Video kind sent to getShare: 0 for a plain video message, 1 for a valid long video message,
     * and the int default 0 for anything else.
     */
    private int type;
    private boolean mIsShareing = false;
    /**
     * Set only by initShare from the getShare reply; while it is null, share and shareWeiXin do
     * nothing.
     */
    private ShareMod shareMod;
    private IMVideoInfo videoInfo;
    private MyIUiListener listener;
    /**
     * Receiver supplied by the host for shares routed through notifyShareCallBack; if it is null,
     * those shares are dropped.
     */
    private chatVideoCallBack callBack;

    public chatVideoCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(chatVideoCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * args must carry the "uiMessage" and "body" entries read in onInflated; forwardMsg later
     * reuses and extends this same bundle.
     */
    public static DialogForChatVideoFrag newInstance(@NonNull Bundle args) {
        DialogForChatVideoFrag fragment = new DialogForChatVideoFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setStyle() {
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Transparent2);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_chat_video_more;
    }

    @Override
    protected void onInflated(View rootView, Bundle savedInstanceState) {
        uiMsg = (UIMessage) getArguments().getSerializable("uiMessage");
        body = getArguments().getSerializable("body");
        mIsShareing = false;
        // The share request starts only for video bodies, and its reply can arrive after the user
        // has already tapped a button.
        if (body instanceof IMVideoInfo) {
            videoInfo = (IMVideoInfo) body;
            if (uiMsg.msgType == IMMsgType.IM_MSG_TYPE_VIDEO_INFO) {
                type = 0;
            } else if (MsgUtil.isValidLongVideoMsg(uiMsg.msgType)) {
                type = 1;
            }
            getShare(((IMVideoInfo) body).videoId, type);
        }
        layoutReport.setVisibility(View.GONE);

        // The row width is a multiple of one fifth of the screen width, one fifth per action slot
        // that takes space, so each branch below keeps the width in step with the buttons it
        // leaves in place.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llborrom.getLayoutParams();
        switch (uiMsg.msgType) {
            case 14:
                // A body type of "1" leaves delete alone, so the row is one fifth of the screen
                // wide.
                if (((IMVideoInfo) body).type.equals("1")) {
                    layoutSave.setVisibility(View.GONE);
                    layoutForward.setVisibility(View.GONE);
                    layoutDelete.setVisibility(View.VISIBLE);
                    layoutRevoke.setVisibility(View.GONE);
                    sharePanal.setVisibility(View.GONE);
                    lp.width = HuluConfig.getScreenWidth() / 5;
                    llborrom.setLayoutParams(lp);
                } else {
                    sharePanal.setVisibility(View.VISIBLE);
                    layoutForward.setVisibility(View.VISIBLE);
                    layoutSave.setVisibility(View.VISIBLE);
                    layoutDelete.setVisibility(View.VISIBLE);
                    // direction-0 我发送的，1 对方发送的
                    boolean is_revoke = uiMsg.direction == 0;
                    layoutRevoke.setVisibility(is_revoke ? View.VISIBLE : View.GONE);
                    // Example: for a message this user sent, is_revoke is true, four slots show
                    // and the row is 4/5 of the screen; for a received message it is 3/5.
                    lp.width = HuluConfig.getScreenWidth() * (is_revoke ? 4 : 3) / 5;
                    llborrom.setLayoutParams(lp);
                }
                break;
            case 49:
                sharePanal.setVisibility(View.VISIBLE);
                layoutForward.setVisibility(View.VISIBLE);
                layoutSave.setVisibility(View.VISIBLE);
                layoutDelete.setVisibility(View.VISIBLE);
                layoutRevoke.setVisibility(View.GONE);
                lp.width = HuluConfig.getScreenWidth() * 3 / 5;
                llborrom.setLayoutParams(lp);
                break;
            case 57:
            case 72:
            case 75:
                sharePanal.setVisibility(View.VISIBLE);
                layoutForward.setVisibility(View.VISIBLE);
                layoutDelete.setVisibility(View.VISIBLE);
                // direction-0 我发送的，1 对方发送的
                boolean is_revoke = uiMsg.direction == 0;
                layoutRevoke.setVisibility(is_revoke ? View.VISIBLE : View.GONE);
                // Save is offered only after HlsPlayManager reports the video fully downloaded.
                boolean isdown = HlsPlayManager.getInstance().isDownloadComplete(videoInfo.videoId);
                // GONE, not INVISIBLE, so the save slot takes no place in the row until the
                // download is complete.
                layoutSave.setVisibility(isdown ? View.VISIBLE : View.GONE);
                // Forward and delete always show, so revoke and save decide the width: both give
                // 4/5, exactly one gives 3/5, and neither gives 2/5.
                if (is_revoke && isdown) {
                    lp.width = HuluConfig.getScreenWidth() * 4 / 5;
                } else {
                    lp.width = HuluConfig.getScreenWidth() * (is_revoke || isdown ? 3 : 2) / 5;
                }
                llborrom.setLayoutParams(lp);
                break;
            // Any other message type keeps delete alone at one fifth width.
            default:
                sharePanal.setVisibility(View.GONE);
                layoutForward.setVisibility(View.GONE);
                layoutSave.setVisibility(View.GONE);
                layoutDelete.setVisibility(View.VISIBLE);
                layoutRevoke.setVisibility(View.GONE);
                lp.width = HuluConfig.getScreenWidth() / 5;
                llborrom.setLayoutParams(lp);
                break;

        }
        // Runs after the switch so that status 3 or 4 overrides its choices. Save shows, share and
        // forward are removed, and delete and revoke become INVISIBLE, which keeps their slots,
        // giving three slots at 3/5 width.
        if (uiMsg.msgStatus == 3
                || uiMsg.msgStatus == 4) {
            sharePanal.setVisibility(View.GONE);
            layoutForward.setVisibility(View.GONE);
            layoutSave.setVisibility(View.VISIBLE);
            layoutDelete.setVisibility(View.INVISIBLE);
            layoutRevoke.setVisibility(View.INVISIBLE);
            lp.width = HuluConfig.getScreenWidth() * 3 / 5;
            llborrom.setLayoutParams(lp);
        }

        // Runs last, so forward is hidden, even after the status override, while VideoTextMgr
        // reports that the video's text sending has not finished; the row width is left as set
        // above.
        if (body instanceof IMVideoInfo) {
            if (!VideoTextMgr.INSTANCE.isSendTextEnd(((IMVideoInfo) body).videoId)) {
                layoutForward.setVisibility(View.GONE);
            }
        }

    }

    @OnClick({R.id.ll_circle_friend, R.id.ll_qq_space, R.id.ll_qq_friend
            , R.id.layout_revoke, R.id.layout_forward, R.id.layout_delete, R.id.layout_save
            , R.id.layout_dismiss, R.id.ll_webchat_friend, R.id.ll_sina_weibo, R.id.btn_cancel})
    @Optional
    void onClickActionButton(View view) {
        switch (view.getId()) {
            // The three targets that call share are handed to the host callback; the two that call
            // shareWeiXin pass 1 or 0 to pick the share key.
            case R.id.ll_sina_weibo://新浪微博
                share("share_to_sina");
                break;
            case R.id.ll_circle_friend://朋友圈
                shareWeiXin(1);
                break;
            case R.id.ll_qq_space://qq空间
                share("share_to_qqzone");
                break;
            case R.id.ll_webchat_friend://微信好友
                shareWeiXin(0);
                break;
            case R.id.ll_qq_friend://qq好友
                share("share_to_qq");
                break;
            case R.id.layout_forward:                // 转发
                // While the message connection is down, forward and revoke show a warning and
                // return before dismiss, so the panel stays open.
                if (!MsgManager.INSTANCE.isConnected()) {
                    showToast(R.string.warn_im_connecting);
                    return;
                }
                forwardMsg();
                break;
            case R.id.layout_save:                    // 保存
                if (videoInfo == null) {
                    break;
                }
                // Long videos are saved through HlsPlayManager into the mp4Path made for the video
                // id; the result toast comes from the callback, possibly after the dialog has
                // closed. Other videos go through LocalFileMger from the decoded local file.
                if (MsgUtil.isValidLongVideoMsg(uiMsg.msgType)) {
                    String mp4Path = FileUtils.makeOutputVideoPath(videoInfo.videoId);
                    if (TextUtils.isEmpty(mp4Path)) {
                        showToast("获取保存路径失败");
                    } else {
                        HlsPlayManager.getInstance().saveLongVideo(videoInfo.videoId, mp4Path, new M3u8ToMp4Run.M3u8ToMp4Callback() {
                            @Override
                            public void onSuccess(String str, File file) {
                                showToast("保存成功");
                            }

                            @Override
                            public void onFailed(String str) {
                                showToast("保存失败");
                            }
                        });
                    }
                } else {
                    String inPath = FileUtils.getDecVideoPath(videoInfo.videoId);
                    LocalFileMger.getInstance().saveVideo(this, inPath);
                }
                // The save event is counted even when the output path could not be made.
                IFStatisticsHandler.getInstance().onActionCountEvent("20032");
                break;
            case R.id.layout_revoke:                  // 撤回
                if (!MsgManager.INSTANCE.isConnected()) {
                    showToast(R.string.warn_im_connecting);
                    return;
                }
                // A msgId of 0 is not revoked; the user gets a hint, and the break still leads to
                // dismiss.
                if (uiMsg.msgId == 0) {
                    showToast(R.string.hint_revoke_later);
                    break;
                }
                revokeMessage(Account.getUid(), uiMsg.chatId, uiMsg.msgId, uiMsg.msgType, uiMsg.isGroup ? true : false);
                break;
            case R.id.layout_delete:                  // 删除
                String msgUuid = uiMsg.msgUuid;
                // The session kind is 2 for a group chat and 1 otherwise; for long videos the
                // cached stream and texts are also removed by video id.
                MsgManager.INSTANCE.deleteMessage((short) (uiMsg.isGroup ? 2 : 1), msgUuid);
                if (MsgUtil.isValidLongVideoMsg(uiMsg.msgType)) {
                    HlsPlayManager.getInstance().deleteLongVideo(videoInfo.videoId);
                    VideoTextMgr.INSTANCE.deleteTexts(videoInfo.videoId);
                }
                break;
        }
        // Reached by every case that breaks and by ids with no case, such as cancel and dismiss,
        // so those buttons only close the panel.
        dismiss();
    }

    /**
     * REQUEST_CODE_STORAGE pairs this with onRequestFail as the result handlers for one permission
     * request.
     */
    @PermissionSuccess(FileUtils.REQUEST_CODE_STORAGE)
    public void onRequestSuccess() {
        // Runs the non-long-video save path once storage permission is granted, using the decoded
        // file of the current video.
        String originFile = FileUtils.getDecVideoPath(videoInfo.videoId);
        LocalFileMger.getInstance().saveVideo(this, originFile);
    }

    /**
     * A refused permission only shows the save failure hint; nothing is retried.
     */
    @PermissionFail(FileUtils.REQUEST_CODE_STORAGE)
    public void onRequestFail() {
        showToast(getString(R.string.save_fail_hint));
    }

    /**
     * The thumbnail falls back to thumbCache when thumbUrl is empty; type is passed to the
     * callback unchanged as the target key.
     */
    public void share(String type) {
        if (shareMod != null) {
            String thumbUrl = ((IMVideoInfo) body).thumbUrl;
            if (TextUtils.isEmpty(thumbUrl)) {
                thumbUrl = ((IMVideoInfo) body).thumbCache;
            }
            notifyShareCallBack(type,thumbUrl);
        }
    }

    /**
     * A sen_type of 0 selects the friend share key and any other value selects the circle key;
     * ShareUtils shares the link, title and description directly.
     */
    public void shareWeiXin(int sen_type) {
        if (shareMod != null) {
            String thumbUrl = ((IMVideoInfo) body).thumbUrl;
            if (TextUtils.isEmpty(thumbUrl)) {
                thumbUrl = ((IMVideoInfo) body).thumbCache;
            }
            String shareType;
            if (sen_type == 0) {
                shareType = "share_to_weixin";
            } else {
                shareType = "share_to_circle";
            }
            ShareUtils.shareActionV(shareType, getActivity(), shareMod.url, shareMod.title, shareMod.desc, thumbUrl, null, 0, null);
        }
    }

    /**
     *  将要分享的数据传出去给去分享
     * @param type 分享的地点类型
     * @param thumbUrl 分享的缩略图
     */
    private void notifyShareCallBack(String type,String thumbUrl){
        // mIsShareing is reset whether or not a callback was set.
        if(callBack!=null){
            callBack.shareSina(shareMod, thumbUrl, type);
        }
        mIsShareing = false;
    }

    private void forwardMsg() {
        // Marks the fragment's own arguments bundle as a forward and adds the message type, so
        // SendFriendActivityV2 also receives the uiMessage and body entries.
        Bundle bundle = getArguments();
        bundle.putBoolean("key_is_foward_msg", true);
        bundle.putInt("key_msg_type", uiMsg.msgType);
        SendFriendActivityV2.forwardMsg(getActivity(), bundle);
    }

    /**
     * 发送撤回消息
     */
    private void revokeMessage(long sender, long receiver, long msgId, int type, boolean isGroup) {
        MsgManager.INSTANCE.revokeMsg(sender, receiver, msgId, type, isGroup);
    }

    public void getShare(String id, int type) {
        // Requests the share link for the video id and kind, with a fixed 2. The call is enqueued,
        // so the reply arrives later; non-OK replies and failures are ignored, which leaves
        // shareMod null and the share buttons without effect.
        ServiceManager.fileService.getShareUrl(id, type, 2).enqueue(new HuluCallback<HuluResponse<ShareMod>>() {
            @Override
            protected void onOk(Call<HuluResponse<ShareMod>> call, @NonNull Response<HuluResponse<ShareMod>> response) {
                initShare(response.body().data);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<ShareMod>> call, Response<HuluResponse<ShareMod>> response) {
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ShareMod>> call, Throwable t) {
            }
        });
    }

    /**
     * Public, so a host can also set the share data; passing null turns sharing off again.
     */
    public void initShare(ShareMod s) {
        shareMod = s;
    }

    /**
     * 分享的回调
     */
    public interface chatVideoCallBack {
        /**
         * 分享的回调
         * @param shareMod 分享的内容链接
         * @param thumbUrl 分享的图片
         * @param sourceType 分享的地点标识
         */
        void shareSina(ShareMod shareMod, String thumbUrl, String sourceType);
    }

}
