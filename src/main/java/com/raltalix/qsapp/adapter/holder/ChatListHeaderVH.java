/*
 * Header row of the chat list that recommends phone contacts one at a time. bindData takes the
 * contact list from a ChatListHeaderInfo and shows either an upload prompt or the card for the
 * first contact, depending on the saved upload flag. Tapping the prompt uploads contacts on a pool
 * thread, reorders and saves them on success, and posts view changes back through mItmeView. The
 * contacts list works as a queue: add or invite and ignore each remove its head, act on it, then
 * show the next contact or remove the header once the list is empty.
 */
package com.raltalix.qsapp.adapter.holder;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.NewChatListAdapter;
import com.raltalix.qsapp.api.task.InitTelTask;
import com.raltalix.qsapp.bean.Chat;
import com.raltalix.qsapp.chat.ui.entity.ChatListHeaderInfo;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import permissions.dispatcher.PermissionUtils;

public class ChatListHeaderVH extends ChatListBaseVH {
    /**
     * Its first element is the contact on the card. setStatus replaces it, a successful upload
     * replaces it from a pool thread, and the click handlers shrink it from the front.
     */
    private List<Person> contacts;

    @BindView(R.id.loading_view)
    View loadingView;

    @BindView(R.id.layout_upload_contact)
    View layoutUploadContact;

    @BindView(R.id.layout_notify_friend)
    View layoutNotifyFriend;

    @BindView(R.id.layout_white_point)
    View layoutUpload;

    @BindView(R.id.tv_alphabet)
    TextView tvAlphabet;

    @BindView(R.id.avatar_view)
    ImageView avatarView;

    @BindView(R.id.name_view)
    TextView nameView;

    @BindView(R.id.btn_notify_friend)
    TextView btnNotifyFriend;

    public ChatListHeaderVH(View itemView, NewChatListAdapter adapter, RecyclerView.ViewHolder holder) {
        super(itemView, adapter, holder);
    }

    @Override
    protected void onBindData(Chat info) {

    }

    @Override
    protected void onUnreadChange() {

    }

    @Override
    public void bindData(Chat info, int position) {
        // mInfo is stored for every Chat, but the row only changes for a ChatListHeaderInfo.
        // needUpload is the opposite of the saved upload flag.
        mInfo = info;
        if (mInfo instanceof ChatListHeaderInfo) {
            List<Person> list = ((ChatListHeaderInfo) mInfo).getContacts();
            setStatus(list, !HuluConfig.hasUploadContact());
        }
    }

    @Override
    public void updateMsgStatus(int msgStatus, boolean isVideoType) {

    }

    @Override
    @OnClick({R.id.layout_upload_contact, R.id.btn_notify_friend, R.id.btn_ignore_friend})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_upload_contact:
                // Without READ_CONTACTS the whole header is removed instead of showing the spinner
                // and uploading.
                if (PermissionUtils.hasSelfPermissions(HuLuApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) {
                    layoutUploadContact.setVisibility(View.INVISIBLE);
                    layoutUpload.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    HuLuApplication.poolExecute(new Runnable() {
                        @Override
                        public void run() {
                            InitTelTask.upload(contacts, new InitTelTask.TelCallBack() {
                                @Override
                                public void success(final List<TelFriend> friends) {
                                    mAdapter.notifyUserIFMatchContacts();
                                    HuLuApplication.poolExecute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The flag is set before sorting, so any later bind
                                            // goes straight to the card even if the resulting list
                                            // is empty.
                                            HuluConfig.setHasUploadContact(true);

                                            // The sorted list replaces the queue. An empty or null
                                            // result removes the header instead of showing a card.
                                            contacts = InitTelTask.sortRosterList(contacts, friends);
                                            if (contacts != null && !contacts.isEmpty()) {
                                                InitTelTask.saveContacts(contacts);

                                                // Posting to mItmeView moves the view changes onto
                                                // the UI thread, away from the pool thread running
                                                // here.
                                                mItmeView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingView.setVisibility(View.INVISIBLE);
                                                        showNotifyCard();
                                                    }
                                                });
                                            } else {
                                                hideHeader();
                                            }

                                        }
                                    });
                                }

                                @Override
                                public void error(String errMsg) {
                                    // On failure the spinner is hidden and the upload prompt comes
                                    // back, so the user can tap it again.
                                    mItmeView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingView.setVisibility(View.INVISIBLE);
                                            loadCover();
                                        }
                                    });
                                }
                            });
                        }
                    });

                } else {
                    mAdapter.removeHeader();
                }

                break;
            case R.id.btn_ignore_friend:
                // The shown contact is popped before it is handled. For example, with [A, B],
                // ignoring removes A and the card then shows B; ignoring B empties the list and
                // the header is removed.
                if (contacts != null && !contacts.isEmpty()) {
                    ignoreContact(contacts.remove(0));
                }
                break;
            case R.id.btn_notify_friend:
                if (contacts != null && !contacts.isEmpty()) {
                    notifyContact(contacts.remove(0));
                }
                break;
        }
    }

    /**
     * When needUpload is false, showNotifyCard reads the first element, so list must be non-null
     * and non-empty.
     */
    public void setStatus(List<Person> list, boolean needUpload) {
        contacts = list;
        if (needUpload) {
            loadCover();
        } else {
            showNotifyCard();
        }
    }

    private void loadCover() {
        layoutUploadContact.setVisibility(View.VISIBLE);
        layoutNotifyFriend.setVisibility(View.INVISIBLE);
    }

    /**
     * contacts must hold at least one element here because get(0) is called unchecked.
     */
    private void showNotifyCard() {
        layoutUploadContact.setVisibility(View.INVISIBLE);
        bindContact(contacts.get(0));
        layoutNotifyFriend.setVisibility(View.VISIBLE);
    }

    private void bindContact(Person person) {
        if (person != null) {
            String name = person.getName();
            if (!TextUtils.isEmpty(name)) {
                // The letter is the first character, uppercased, of the first pinyin reading of
                // the name's first character, so a reading of "zhang1" gives "Z". A character with
                // no pinyin reading returns null and clears the letter.
                String[] namePinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
                if (namePinyin != null && namePinyin.length > 0) {
                    char alpha = namePinyin[0].toUpperCase().charAt(0);
                    tvAlphabet.setText(String.valueOf(alpha));
                } else {
                    tvAlphabet.setText("");
                }

                nameView.setText(name);

            }

            // With an empty name, the letter and name views keep the previous contact's text,
            // while the avatar and button below are still updated.
            String avatar = person.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                avatarView.setVisibility(View.VISIBLE);
                ImageLoader.loadAvatar(mItmeView.getContext(), avatar, avatarView);
            } else {
                avatarView.setVisibility(View.INVISIBLE);
            }

            // Registered contacts get an add label and others an invite label. notifyContact uses
            // the same test to choose between a friend request and an SMS.
            String notify = person.getRegistered() > 0 ? "添加" : "邀请";
            btnNotifyFriend.setText(notify);

        }
    }

    private void notifyContact(Person person) {
        if (person.getRegistered() > 0) {
            addContactFriend(person);
        } else {
            sendInviteSms(person);
        }

    }

    private void ignoreContact(Person person) {
        markRecommendedAndNext(person);
    }

    private void addContactFriend(Person person) {
        String uid = person.getUid();
        // The friend request is sent only when the contact has a uid. Success just dismisses the
        // dialog through DialogUtil.cancel, and failure does nothing.
        if (!TextUtils.isEmpty(uid)) {
            FriendDataSource.getInstance().addfriend(uid, "1", new HuluDataSourceCallback<ItemData<Friend>>() {

                @Override
                protected void onSafeSuccess(ItemData<Friend> commonData) {
                    showAddFriendResult(commonData);
                }

                protected void showAddFriendResult(ItemData<Friend> commonData) {
                    DialogUtil.cancel();
                }

                @Override
                protected void onSafeFaile(DataSourceError dataSourceError) {

                }
            });
        }
        // The card advances right away, without waiting for the friend request result, and also
        // for a contact without a uid.
        markRecommendedAndNext(person);
    }

    private void sendInviteSms(Person person) {
        // Opens the messaging app addressed to the contact's number, with a body prefilled from
        // the current user's invite code and username. Sending is left to the user.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + person.getNumber()));
        sendIntent.putExtra("sms_body", "使用邀请码:" + Account.getUser().myincode + "就能登录IF,快来和我视频聊天^_^!我叫:" + Account.getUser().username
                + "\nhttp://www.invite.example");
        getContext().startActivity(sendIntent);
        markRecommendedAndNext(person);
    }

    private void markRecommendedAndNext(Person person) {
        // The number is flagged in DbManager2 first. The person is already off the queue, so the
        // head shown next is the following contact.
        DbManager2.getInstance().flagHasRecommended(person.getNumber());
        if (contacts != null && !contacts.isEmpty()) {
            bindContact(contacts.get(0));
        } else {
            hideHeader();
        }
    }

    private void hideHeader() {
        mAdapter.removeHeader();
    }
}
