/*
 * Binds one chat-list row. bindData stores the Chat and turns the current message's status into
 * fail/loading indicator states plus a cover reload. It then fits the title into a width budget of
 * about a third of the screen and hands off to the subclass hooks onBindData and onUnreadChange.
 * The view fields are filled by ChatListBaseVH_ViewBinding and stay null when a row layout lacks
 * that view, so most uses check them first. Clicks on cover_view, snap_view or btn_record_video
 * open the chat screen through onNavToDetail, which also clears the row's unread count in the
 * adapter.
 */
package com.raltalix.qsapp.adapter.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.NewChatListAdapter;
import com.raltalix.qsapp.bean.Chat;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Not a RecyclerView.ViewHolder itself: it wraps the holder passed in and asks it for the adapter
 * position.
 */
public abstract class ChatListBaseVH {

    private static final String TAG = ChatListBaseVH.class.getSimpleName();

    @Nullable
    @BindView(R.id.btn_record_video)
    protected View btnRecordVideo;

    @Nullable
    @BindView(R.id.name_view)
    protected TextView nameView;

    @Nullable
    @BindView(R.id.fail_view_video)
    protected View failViewVideo;

    @Nullable
    @BindView(R.id.loading_view)
    protected View  loadingView;

    @Nullable
    @BindView(R.id.fail_view)
    protected View  failView;

    @Nullable
    @BindView(R.id.cover_view)
    protected ImageView coverView;

    private boolean hasPlayed;


    /**
     * Chat currently shown; set by bindData (null included) and read by loadCover, onNavToDetail
     * and isOffi.
     */
    protected Chat mInfo;
    protected View mItmeView;
    protected NewChatListAdapter mAdapter;
    protected RecyclerView.ViewHolder mHolder;
    /**
     * Holds the two halves of a name around its last "..." while ellipsizeName trims it.
     */
    private String[] splitText;
    /**
     * Pixel budget for the name, fixed at construction: on a 1080 px wide screen it is 1080 / 3 -
     * 54 = 306.
     */
    private int width;

    public ChatListBaseVH(View itemView, NewChatListAdapter adapter, RecyclerView.ViewHolder holder) {
        // Binding comes first, so each @Nullable field is set, or left null when the layout lacks
        // it, before any bind call.
        ButterKnife.bind(this, itemView);
        width = (HuluConfig.getScreenWidth()) / 3 - 54;
        this.mItmeView = itemView;
        this.mAdapter = adapter;
        this.mHolder = holder;
    }

    protected Context getContext() {
        return mItmeView.getContext();
    }

    protected int getAdapterPosition() {
        return mHolder.getAdapterPosition();
    }

    public void bindData(Chat info,int position) {
        // mInfo is replaced before the null check, so a null chat drops the previous one and
        // leaves the row's views as they were.
        this.mInfo = info;

        if(info==null){
            return;
        }

        // Indicators and cover are refreshed only when there is a current message; message types
        // 14 and 49 are handled as video.
        if (info.curMsg != null) {
            updateMsgStatus(info.curMsg.msgStatus, (info.curMsg.msgType == 14 || info.curMsg.msgType == 49));
        }
        if(info.isGroup()){//如果群组名称过长，则进行省略
            String tit=info.title;
            // A group title longer than 8 characters keeps its first 7 plus "...", then the member
            // count: a 10-character title with 5 members becomes its first 7 characters +
            // "...(5)"; a title of exactly 8 stays whole.
            if(info.title.length()>8){
                tit= info.title.substring(0, 7) + "...";
            }
            ellipsizeName(tit+"("+info.members+")");
        }else {
            ellipsizeName(info.title);
        }

        // Subclass hooks run last, after mInfo, indicators and name are set.
        onBindData(info);

        onUnreadChange();
    }


    /**
     * Shortens name until its width measured with nameView's paint fits the budget, then shows it
     * and stores it as the view's tag. Null, empty or already fitting text is shown unchanged. An
     * exception while trimming is printed, and the name as last assigned is shown.
     */
    private void ellipsizeName(String name) {
        if(nameView!=null){
            TextPaint tp = nameView.getPaint();
        //判断是否有...,有就为省略号隐藏
            if (name != null && name.length() > 0) {
            if (width < tp.measureText(name)) {
                    try {
                        if(name.lastIndexOf("...")!=-1) {//如果过长有...,尝试去除...再截取长度
                            // The name is split at its last "...", so earlier periods in the
                            // title stay in the leading part.
                            splitText = new String[]{name.substring(0, name.lastIndexOf("...")), name.substring(name.lastIndexOf("...") + 3)};
                            if (splitText != null && splitText.length > 0) {
                                String sp = splitText[0];
                                // Each pass drops one more character from the part before "..."
                                // and rebuilds the name with the part after it, stopping as soon
                                // as the text fits; sp is never cut below one character.
                                for (int i = 0; i < name.length(); i++) {
                                    if (splitText[0].length() > 0) {
                                        if (sp.length() > 1) {
                                            sp = splitText[0].substring(0, sp.length() - 1);//截取字符串开头到尾-1位
                                        }
                                        if (splitText.length > 1) {
                                            name = sp + "..." + splitText[1];
                                        }
                                        if (width < tp.measureText(name)) {
                                            continue;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        else if (name != null && name.length() > 0) {//如果过长没有...则存取固定长度
                            String sp = name;
                            // Each pass drops the last character and appends "...". The bound is
                            // re-read from the shortened name, so trimming stops after about half
                            // the text: a 20-character name keeps at least 8 characters before
                            // "...".
                            for (int i = 0; i < name.length(); i++) {
                                sp = sp.substring(0, sp.length() - 1);//截取字符串开头到尾-1位
                                name=sp+"...";
                                if (width < tp.measureText(name)) {
                                    continue;
                                }
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            nameView.setText(name);
            nameView.setTag(name);
        }
    }

    /**
     * Reads a display name from a JSON object, or from the first element of a JSON array. When
     * single is false and uid matches the logged-in account, the fixed text "我" is returned.
     * Otherwise remark is used, with a fallback to username when remark is empty. With no remark
     * key, or no usable object (an empty array's lookup exception is caught), the result is the
     * empty string.
     */
    protected static String getName(String json, boolean single) {
        String s="";
        JsonObject jo = null;
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(json);
        if (element.isJsonObject()) {
            jo = element.getAsJsonObject();
        } else {
            JsonElement jsonElement = null;
            try {
                jsonElement = element.getAsJsonArray().get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonElement instanceof JsonObject) {
                jo = (JsonObject) jsonElement;
            }
        }
        if (jo != null) {
            if (!single && jo.get("uid").getAsLong() == Account.getUid()) {
                return "我";
            }
            if (jo.get("remark") != null) {
                s = jo.get("remark").getAsString();
                if (TextUtils.isEmpty(s)) {
                    try {
                        s = jo.get("username").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return s;
    }

    /**
     * Returns the "name" value of a JSON object when it is a primitive; empty input, non-object
     * JSON or a missing or non-primitive name gives the empty string.
     */
    private static String parseNameFromJson(String str) {
        String aliasName = "";
        if (TextUtils.isEmpty(str)) {
            return aliasName;
        } else {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(str);
            if (element.isJsonObject()) {
                JsonObject jo = (JsonObject) element;
                element = jo.get("name");
                if (element != null && element.isJsonPrimitive()) {
                    try {
                        return element.getAsString();
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return aliasName;
    }


    /**
     * Maps a message status code to one indicator callback plus a cover refresh; codes 4, 29, 100,
     * 900 and 1000 all count as send failures. Status 9 and unlisted codes only refresh the cover,
     * so the fail and loading views keep whatever state the recycled row had.
     */
    public void updateMsgStatus(int msgStatus, boolean isVideoType) {
        L.i("ChatListVH", "msgStatus="+msgStatus);

        switch (msgStatus) {
            case 0:
            case 1:
                onMsgUnKnown(isVideoType);
                updateCoverByMsgIsPlayed(true);
                break;
            case 3:
                onMsgSending(isVideoType);
                updateCoverByMsgIsPlayed(false);
                break;
            case 4:
                onMsgSendFail(isVideoType);
                updateCoverByMsgIsPlayed(false);
                break;
            case 5:
                onMsgSendSuccess(isVideoType);
                updateCoverByMsgIsPlayed(true);
                break;
            case 7:
                onMsgRead(isVideoType);
                updateCoverByMsgIsPlayed(false);
                break;
            case 9:
                updateCoverByMsgIsPlayed(true);
                break;
            case 11:
                onMsgPlayed(isVideoType);
                updateCoverByMsgIsPlayed(true);
                break;
            case 13:
                onMsgDestroyed(isVideoType);
                updateCoverByMsgIsPlayed(true);
                break;
            case 28:
                onAddedToBlacklist(isVideoType);
                updateCoverByMsgIsPlayed(true);
                break;
            case 29:
            case 100:
            case 900:
            case 1000:
                onMsgSendFail(isVideoType);
                updateCoverByMsgIsPlayed(false);
                break;
            default:
                updateCoverByMsgIsPlayed(true);
                break;
        }
    }

    /**
     * Called from bindData after the base views are set, with the same non-null chat.
     */
    protected abstract void onBindData(Chat info);

    /**
     * 未读信息变化刷新
     */
    protected abstract void onUnreadChange();


    private void readRelation(UIInfo info) {
        int relation = info.relation;
    }

    @Optional
    @OnClick({R.id.snap_view,R.id.cover_view,R.id.btn_record_video})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_view:
                onNavToDetail(v.getContext());
                break;
            case R.id.snap_view:
                onNavToDetail(v.getContext());
                break;
            case R.id.btn_record_video:
                onNavToDetail(v.getContext());
                break;
        }
    }

    /**
     * Needs mInfo set, so it works only after bindData with a non-null chat. The unread-count and
     * earliest-unviewed-uuid extras are added only when the chat has unseen videos: with 3, the
     * count 3 is stored along with the uuid MsgManager returns for that count. The adapter's
     * unread state for this chat is cleared before the chat screen starts.
     */
    public void onNavToDetail(Context context) {
        Bundle bundle = new Bundle();
        bundle.putShort("key_chat_type", mInfo.getChatType());
        bundle.putLong("key_chat_id", mInfo.getChatId());
        bundle.putString("key_chat_name", mInfo.title);
        bundle.putString("key_chat_avatar", mInfo.getCoverImg());
        bundle.putBoolean("key_chat_has_unsee_text", mInfo.hasOnlyUnSeeText());
        int unseeCount = mInfo.getUnSeeVideoCount();
        if (unseeCount > 0) {
            bundle.putInt("key_unread_count", unseeCount);

            String earliestUuid = MsgManager.INSTANCE.getUnreadMsgCount(String.valueOf(mInfo.getChatId()), unseeCount, mInfo.getChatType());
            L.i(TAG, "unseeCount="+unseeCount+",earliestUuid="+earliestUuid);

            bundle.putString("key_unview_msg_uuid", earliestUuid);
        }
        bundle.putString("key_frag_type", "chatVideo");
        mAdapter.clearUnread(mInfo.getChatId());//点击item对未读信息清0
        MsgManager.INSTANCE.startChatActivity(context, bundle);
    }

    /**
     * True only for a bound chat whose id is 10; false while mInfo is null.
     */
    public boolean isOffi() {
        return mInfo != null && mInfo.getChatId() == 10L;
    }

    /**
     * True only for message type 14 with a status from 6 to 10 inclusive: status 7 gives true, 5
     * and 11 give false.
     */
    public boolean isUnreadVideo(int msgStatus, int msgType) {
        return msgType == 14 && msgType != 49
                && msgStatus > 5 && msgStatus < 11;
    }


    /**
     * Called from every branch of updateMsgStatus, so each status change reloads the cover.
     */
    protected void updateCoverByMsgIsPlayed(boolean isPlayed) {
        L.e(TAG, "updateCoverByMsgIsPlayed="+isPlayed);

        hasPlayed=isPlayed;
        loadCover();

    }

    /**
     * Rows without a cover view are skipped. Otherwise the cover is made visible and mInfo's cover
     * image is loaded center-cropped, so mInfo must be non-null here, which bindData ensures
     * before calling updateMsgStatus.
     */
    private void loadCover() {
        L.i(TAG, "loadCover");
        if (coverView == null) {
            return;
        }
        coverView.setVisibility(View.VISIBLE);
        String url = mInfo.getCoverImg();
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(coverView.getContext(),url,coverView);
    }

    /**
     * This and the state callbacks below share one pattern. When isVideoType is true,
     * fail_view_video is shown or hidden and must exist in the layout, since it is not checked for
     * null; otherwise the plain fail view is set if present. Here both indicators end hidden.
     */
    protected void onMsgRead(boolean isVideoType) {
        if (isVideoType) {
            failViewVideo.setVisibility(View.INVISIBLE);
        } else if (failView != null){
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same indicator state as onMsgRead: fail and loading views hidden.
     */
    protected void onMsgPlayed(boolean isVideoType) {
        if (isVideoType) {
            failViewVideo.setVisibility(View.INVISIBLE);
        } else if (failView != null){
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A destroyed message hides both indicators.
     */
    protected void onMsgDestroyed(boolean isVideoType) {
        if (isVideoType) {
            failViewVideo.setVisibility(View.INVISIBLE);
        } else if (failView != null){
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Success hides both the fail view and the loading view.
     */
    protected void onMsgSendSuccess(boolean isVideoType) {
        if (isVideoType) {
            failViewVideo.setVisibility(View.INVISIBLE);
        } else if (failView != null){
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Failure state: the fail view for the message kind is shown and the loading view hidden; used
     * for code 4 and for 29, 100, 900 and 1000.
     */
    protected void onMsgSendFail(boolean isVideoType) {
        if (isVideoType) {
            failViewVideo.setVisibility(View.VISIBLE);
        } else if (failView != null){
            failView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The only state here that shows the loading view; the fail view is hidden while sending.
     */
    protected void onMsgSending(boolean isVideoType) {
        if (isVideoType) {
            failViewVideo.setVisibility(View.INVISIBLE);
        } else if (failView != null){
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Codes 0 and 1 land here and hide both indicators.
     */
    protected void onMsgUnKnown(boolean isVideoType) {
        if (isVideoType) {
            failViewVideo.setVisibility(View.INVISIBLE);
        } else if (failView != null){
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the same views as onMsgSendFail; updateMsgStatus does not call it.
     */
    protected void onUploadFail(boolean isVideoType) {
        if (isVideoType) {
            failViewVideo.setVisibility(View.VISIBLE);
        } else if (failView != null){
            failView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides both indicators, like onMsgSendSuccess; updateMsgStatus does not call it.
     */
    protected void onUploadSuccess(boolean isVideoType) {
        if (isVideoType) {
            failViewVideo.setVisibility(View.INVISIBLE);
        } else if (failView != null){
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Code 28 hides both indicators rather than showing a failure.
     */
    protected void onAddedToBlacklist(boolean isVideoType) {
        if (isVideoType) {
            failViewVideo.setVisibility(View.INVISIBLE);
        } else if (failView != null){
            failView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }
}
