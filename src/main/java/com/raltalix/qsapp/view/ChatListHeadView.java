/*
 * Header card for the chat list that walks the user through their phone contacts one at a time.
 * setStatus hands it the contact list and host fragment and shows either the upload prompt or the
 * current contact. The upload button checks the contacts permission, uploads on the application's
 * thread pool, re-sorts and saves the list from the server reply, then posts back to show the
 * first contact. The notify and ignore buttons each take the head off contacts, act on it (add,
 * invite by SMS or skip), mark its number as recommended and show the next one. When the list runs
 * dry, the host fragment removes the header.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.percent.PercentFrameLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.api.task.InitTelTask;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.chat.chatlist.ChatListFrag;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.StatusBarUtil;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import permissions.dispatcher.PermissionUtils;

@Deprecated
public class ChatListHeadView extends PercentFrameLayout {

    private static final String TAG = "ChatListHeadView";

    @BindView(R.id.avatar_view)
    ImageView avatarView;

    @BindView(R.id.loading_view)
    View loadingView;

    @BindView(R.id.layout_upload_contact)
    View layoutUploadContact;

    @BindView(R.id.layout_notify_friend)
    View layoutNotifyFriend;

    @BindView(R.id.name_view)
    TextView nameView;

    @BindView(R.id.btn_notify_friend)
    TextView btnNotifyFriend;

    @BindView(R.id.tv_alphabet)
    TextView tvAlphabet;

    @BindView(R.id.layout_white_point)
    View layoutUpload;


    /**
     * The head element is the contact on screen. The list given to setStatus is kept, not copied,
     * so remove(0) below also shrinks the caller's list until an upload replaces it with the
     * sorted result.
     */
    private List<Person> contacts;
    /**
     * May be null; each use checks it, so without a host the permission toast and the header
     * removal are skipped.
     */
    private ChatListFrag hostFrag;

    public ChatListHeadView(Context context) {
        super(context);
    }

    public ChatListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static ChatListHeadView newInstance(final ViewGroup parent, boolean isTrendSetterMode) {
        if (isTrendSetterMode) {
            return (ChatListHeadView) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_recommend_friends_grid, parent, false);
        } else {
            return (ChatListHeadView) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_recommend_friends_linear, parent, false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @OnClick({R.id.layout_upload_contact, R.id.btn_notify_friend, R.id.btn_ignore_friend})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_upload_contact:
                // Without READ_CONTACTS nothing is uploaded and the prompt stays; the toast is
                // offset by the status bar height.
                if (!PermissionUtils.hasSelfPermissions(HuLuApplication.getAppContext(), android.Manifest.permission.READ_CONTACTS)) {
                    if (hostFrag != null)
                        hostFrag.showToast(R.string.permission_contacts_denied, StatusBarUtil.getStatusBarHeight(HuLuApplication.getAppContext()));
                    break;
                }

                // Hiding the prompt also stops further taps on it while loadingView shows during
                // the upload.
                layoutUploadContact.setVisibility(INVISIBLE);
                layoutUpload.setVisibility(INVISIBLE);
                loadingView.setVisibility(VISIBLE);

                HuLuApplication.poolExecute(new Runnable() {
                    @Override
                    public void run() {
                        InitTelTask.upload(contacts, new InitTelTask.TelCallBack() {
                            @Override
                            public void success(final List<TelFriend> list) {
                                // Sorting and saving are handed to the pool; only the view changes
                                // afterwards are posted with post.
                                HuLuApplication.poolExecute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Marked as uploaded before sorting, so an empty result
                                        // still counts as done and the header is dismissed.
                                        HuluConfig.setHasUploadContact(true);

                                        // contacts is replaced by the list sorted against the
                                        // server's TelFriend reply, which may come back null or
                                        // empty.
                                        contacts = InitTelTask.sortRosterList(contacts, list);

                                        if (contacts == null || contacts.isEmpty()) {
                                            dismissHeader();
                                            return;
                                        }

                                        InitTelTask.saveContacts(contacts);

                                        //切换到邀请界面
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingView.setVisibility(INVISIBLE);
                                                showNotifyFriend();
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void error(String error) {
                                // On failure the spinner is hidden and the upload prompt is shown
                                // again so the user can retry.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingView.setVisibility(INVISIBLE);
                                        showUploadPrompt();
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            case R.id.btn_notify_friend:
                Person person;
                // A null or empty contacts list makes the tap a no-op.
                if (contacts == null || contacts.isEmpty()){
                    break;
                }

                // The head is removed before acting, so flagAndAdvance then binds the new head;
                // with three contacts, the second is shown once the first is handled.
                person = contacts.remove(0);
                addOrInvite(person);
                break;
            case R.id.btn_ignore_friend:
                if (contacts == null || contacts.isEmpty())
                    break;

                Person curPerson = contacts.remove(0);
                ignoreContact(curPerson);
                break;
        }
    }

    /**
     * Call after inflation, because both show methods touch bound views. With needUpload false the
     * list must be non-empty, since showNotifyFriend reads element 0.
     */
    public void setStatus(ChatListFrag frag,List<Person> list, boolean needUpload) {
        contacts = list;
        hostFrag = frag;

        if (needUpload)
            showUploadPrompt();
        else
            showNotifyFriend();
    }

    private void showUploadPrompt() {
        layoutUploadContact.setVisibility(VISIBLE);
        layoutNotifyFriend.setVisibility(INVISIBLE);
    }

    private void showNotifyFriend() {
        layoutUploadContact.setVisibility(INVISIBLE);
        // Expects at least one contact, because get(0) throws IndexOutOfBoundsException on an
        // empty list; the upload path checks for this first.
        bindContact(contacts.get(0));
        layoutNotifyFriend.setVisibility(VISIBLE);
    }

    //绑定当前邀请好友的个人信息
    private void bindContact(Person person) {
        // A null person leaves the previous contact's name, avatar and button text on screen.
        if (person == null)
            return;

        String name = person.getName();
        // An empty name leaves nameView and tvAlphabet showing the last contact's values.
        if (!TextUtils.isEmpty(name)) {
            // Pinyin4j gives null for a character with no Hanyu reading, such as a Latin letter,
            // which leaves the letter blank; for a character whose first reading is li3 the letter
            // shown is L.
            String[] pinYinArr = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
            if (pinYinArr != null && pinYinArr.length > 0) {
                char firstPinYin = pinYinArr[0].toUpperCase().charAt(0);
                tvAlphabet.setText(String.valueOf(firstPinYin)); // 首字母
            } else {
                tvAlphabet.setText("");
            }

            nameView.setText(name);
        }

        String avatar = person.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setVisibility(VISIBLE);
            ImageLoader.loadAvatar(getContext(), avatar, avatarView);
        } else {
            avatarView.setVisibility(INVISIBLE);
        }

        String btnText;
        // Registered contacts get the "add" label and others the "invite" label, matching the
        // branch addOrInvite takes.
        if (person.getRegistered() > 0){
            btnText = "添加";
        } else {
            btnText = "邀请";
        }
        btnNotifyFriend.setText(btnText);
    }

    //邀请好友操作分类
    private void addOrInvite(Person person) {
        if (person.getRegistered() > 0) { //如果好友已经是注册用户，添加，否则，邀请
            addFriend(person);
        } else {
            sendInviteSms(person);
        }
    }

    private void ignoreContact(Person person) {
        flagAndAdvance(person);
    }

    private void addFriend(Person person) {
        String uId = person.getUid();
        // An empty uid skips the request but still advances to the next contact.
        if (TextUtils.isEmpty(uId)) {
            flagAndAdvance(person);
            return;
        }

        // The request is asynchronous and flagAndAdvance runs right after it is sent, so the next
        // contact appears without waiting. The callbacks call DialogUtil.cancel and, on failure,
        // show a network-error toast.
        FriendDataSource.getInstance().addfriend(uId, "1", new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object o) {
                handleAddFriendSuccess((ItemData<Friend>) o);
            }

            protected void handleAddFriendSuccess(ItemData<Friend> o) {
                DialogUtil.cancel();
            }

            @Override
            protected void onSafeFaile(DataSourceError dataSourceError) {
                DialogUtil.cancel();
                Toast.makeText(ChatListHeadView.this.getContext(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        });

        flagAndAdvance(person);
    }

    private void sendInviteSms(Person person) {
        // Opens an SMS composer addressed to the contact's number, prefilled with the user's
        // invite code and name. The contact is flagged even if the message is never sent.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + person.getNumber()));
        intent.putExtra("sms_body",
                "使用邀请码:" + Account.getUser().myincode + "就能登录IF,快来和我视频聊天^_^!我叫:" + Account.getUser().username + "\n" +
                        "http://www.invite-app.example");
        getContext().startActivity(intent);
        flagAndAdvance(person);
    }

    /**
     * Runs after the head was removed, so contacts.get(0) is the next contact. The number is
     * flagged even when the list is now empty and the header is dismissed.
     */
    private void flagAndAdvance(Person person) {
        DbManager2.getInstance().flagHasRecommended(person.getNumber());

        if (contacts == null || contacts.isEmpty()) {
            dismissHeader();
            return;
        }

        bindContact(contacts.get(0));
    }

    private void dismissHeader() {
        if (hostFrag != null)
            hostFrag.removeHeader();
    }
}
