/*
 * Renders system and recall notices in a chat list. bindData fills the shared holder state
 * (message, type, sender, whether the logged-in user sent it, group flag), updates the time header
 * and hides the failure marker, then asks getContent for the text. getContent depends on that
 * state, because the recall case reads the msg and isSending fields rather than its argument, so
 * it must run after bindData has set them. setGroupValue and setGroupValueArr turn JSON member
 * records into MyGroupOne objects. adapterString builds a group event sentence from such members
 * and names the current account with the second-person word.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemCreate;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemExit;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemJoin;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemRemoveUser;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemUpdateName;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemNormal;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemOnewayVerify;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemRemoveGroupUser;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemVerifyPass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSystemMsgVH extends BaseChatVH {

    @BindView(R.id.content_view)
    TextView contentView;

    public ChatSystemMsgVH(View itemView, ChatAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindData(UIMessage info) {
        this.msg = info;
        this.type = info.msgType;
        this.sender = info.sender;
        // isSending is true only when the sender equals the logged-in uid; it selects the self
        // wording in the recall case.
        this.isSending = sender == LoginMyInfo.getInstance().getUid();
        this.isGroup = info.isGroup;
        dealTime(getAdapterPosition());
        // System notices never show a send-failure marker; INVISIBLE keeps the marker's space in
        // the layout.
        failView.setVisibility(View.INVISIBLE);

        String content = "";
        // Any exception from getContent is logged and leaves the text empty, for example a
        // ClassCastException when body is not the type the switch expects for msgType.
        try {
            content = getContent(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null content field from a message body also ends up as an empty string here.
        content = TextUtils.isEmpty(content) ? "" : content;
        contentView.setText(content);
    }

    @Override
    public void updateFileStatus(int status) {
    }

    /**
     * Chooses the text by msgType: types 22, 23 and 24 take the content field of their body, and
     * 45 builds a recall notice. Every other type, listed or not, yields the empty string.
     */
    public String getContent(UIMessage item) {
        String content = "";
        switch (item.msgType) {
            case 23:
                PIMCustomSystemOnewayVerify text = (PIMCustomSystemOnewayVerify) item.body;
                content = text.content;
                break;
            case 31:
                PIMCustomSystemRemoveGroupUser remove = (PIMCustomSystemRemoveGroupUser) item.body;
                break;
            case 24:
                PIMCustomSystemVerifyPass pass = (PIMCustomSystemVerifyPass) item.body;
                content = pass.content;
                break;
            case 22:
                PIMCustomSystemNormal nor = (PIMCustomSystemNormal) item.body;
                content = nor.content;
                break;
            case 36:
                break;
            case 30:
                PIMCustomGroupSystemRemoveUser group = (PIMCustomGroupSystemRemoveUser) item.body;
                break;
            case 29:
                PIMCustomGroupSystemUpdateName group1 = (PIMCustomGroupSystemUpdateName) item.body;
                break;
            case 28:
                PIMCustomGroupSystemJoin group2 = (PIMCustomGroupSystemJoin) item.body;
                break;
            case 26:
                PIMCustomGroupSystemExit group3 = (PIMCustomGroupSystemExit) item.body;
                break;

            case 27:
                PIMCustomGroupSystemCreate group4 = (PIMCustomGroupSystemCreate) item.body;

                break;
            case 45:
                // message revoked
                if (isSending) {
                    content = "你撤回了一条消息";
                } else {
                    // In a group, msg.fromNick must be a JSON object with a name key; if it does
                    // not parse, the JSONException is logged and content stays empty.
                    if (isGroup) {
                        try {
                            JSONObject json = new JSONObject(msg.fromNick);
                            String nick = json.getString("name");
                            // Names longer than eight characters are cut to seven plus "...". A
                            // nine-character name becomes seven characters and three dots, while
                            // an eight-character name is kept whole.
                            if (nick.length() > 8) {
                                nick = nick.substring(0, 7) + "...";
                            }
                            content = nick + "撤回了一条消息";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        content = "对方撤回了一条消息";
                    }
                }

                break;

        }
        return content;
    }

    /**
     * Builds one member from a JSON object string. Text that is not JSON returns null. A missing
     * key returns the new MyGroupOne with none of its fields set, because every key is read before
     * any setter runs.
     */
    public static MyGroupOne setGroupValue(String message, String gid) {
        MyGroupOne myGroupOne = null;
        JSONObject execObj = null;
        try {
            execObj = new JSONObject(message);
            myGroupOne = new MyGroupOne();
            String headur = execObj.getString("headurl");
            String uid = execObj.getString("uid");
            String username = execObj.getString("username");
            String pyuname = execObj.getString("pyuname");
            String remark = execObj.getString("remark");
            String qmd = execObj.getString("qmd");
            String usertype = execObj.getString("usertype");
            myGroupOne.setGid(gid);
            myGroupOne.setHeadurl(headur);
            myGroupOne.setPyuname(pyuname);
            myGroupOne.setRemark(remark);
            myGroupOne.setUid(uid);
            myGroupOne.setUsername(username);

            // A qmd that is not an integer is logged and left unset; usertype is still filled
            // afterwards.
            try {
                myGroupOne.setQmd(Integer.parseInt(qmd));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            myGroupOne.setUsertype(usertype);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myGroupOne;
    }

    /**
     * Reads a JSON array of member objects with the same keys as setGroupValue and stamps each
     * with gid. The result is never null: invalid JSON gives an empty list, and a bad element ends
     * the loop, keeping only the elements before it.
     */
    public ArrayList<MyGroupOne> setGroupValueArr(String message, String gid) {
        ArrayList<MyGroupOne> myGroupOnes = new ArrayList<MyGroupOne>();
        MyGroupOne myGroupOne = null;
        JSONArray array = null;
        try {
            array = new JSONArray(message);
            for (int i = 0; i < array.length(); i++) {
                myGroupOne = new MyGroupOne();
                JSONObject arrayObj = array.getJSONObject(i);
                String headur = arrayObj.getString("headurl");
                String uid = arrayObj.getString("uid");
                String username = arrayObj.getString("username");
                String pyuname = arrayObj.getString("pyuname");
                String remark = arrayObj.getString("remark");
                String qmd = arrayObj.getString("qmd");
                String usertype = arrayObj.getString("usertype");
                myGroupOne.setGid(gid);
                myGroupOne.setHeadurl(headur);
                myGroupOne.setPyuname(pyuname);
                myGroupOne.setRemark(remark);
                myGroupOne.setUid(uid);
                myGroupOne.setUsername(username);

                try {
                    myGroupOne.setQmd(Integer.parseInt(qmd));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                myGroupOne.setUsertype(usertype);
                myGroupOnes.add(myGroupOne);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myGroupOnes;
    }

    /**
     * Builds the sentence in four parts: a subject, a verb fragment chosen by flg, the
     * comma-joined beexecutor names, then an ending chosen by flg. The subject is the
     * second-person word when executor is the current account, otherwise the executor's username.
     * executor, its uid and beexecutor must be non-null; other is read only for flg 28. Example:
     * flg 30, executor A, beexecutor [B, current user] gives "A 将 B,你 移除了群聊".
     */
    public String adapterString(int flg, MyGroupOne executor, ArrayList<MyGroupOne> beexecutor, ArrayList<MyGroupOne> other, String name) {
        String contents = "你";
        if (!executor.getUid().equals(Account.getUser().uid)) {
            contents = executor.getUsername();
        }
        // A flag outside the listed cases adds no verb and no ending, so the result is only the
        // subject followed by the names.
        switch (flg) {
            case 27://创建群
                contents = contents + " 邀请了 ";
                break;
            case 28://添加到群
                contents = contents + " 邀请了 ";
                break;
            case 29://修改群名
                contents = contents + " 修改了群名称为 ";
                break;
            case 26://退群
                contents = contents + " 退出了群聊 ";
                break;
            case 30: //移除群成员
                contents = contents + " 将 ";
                break;
            case 31://移除群成员
                contents = contents + " 将 ";
                break;
        }
        boolean findMe = false;
        String content = "";
        for (int i = 0; i < beexecutor.size(); i++) {
            if (i > 0) {
                content = content + ",";
            }
            // findMe records whether the current account is among the affected members; only flg
            // 28 reads it.
            if (beexecutor.get(i).getUid().equals(Account.getUser().uid)) {
                content = content + "你";
                findMe = true;
            } else {
                content = content + beexecutor.get(i).getUsername();
            }
        }
        switch (flg) {
            case 27:
                content = content + " 加入群聊";
                break;
            case 28://添加到群
                content = content + " 加入群聊";
                // When the current account was among those added, the other members follow. With
                // other [C, D] the tail becomes " 加入群聊,群内还有 C,D", and each entry is preceded by a
                // comma.
                if (findMe) {
                    for (int i = 0; i < other.size(); i++) {
                        content += ",";
                        if (i == 0) {
                            content += "群内还有 ";
                        }
                        if (other.get(i).getUid().equals(Account.getUser().uid)) {
                            content += "你";
                        } else {
                            content = content + other.get(i).getUsername();
                        }
                    }
                }
                break;
            case 30://移除群成员
                content += " 移除了群聊";
                break;
            case 29://修改群名
                // For a rename, name is appended directly after the member list with no separator.
                content = content + name;
                break;
            case 31://移除群成员
                content = content + " 移除了群聊";
                break;
            case 26://退群
                break;
        }
        contents = contents + content;

        return contents;
    }


}
