/*
 * Integer URIs for message-box packets, all in the 0xCA00xx range. Some are hex literals and many
 * are an offset added to another constant, so a chain has to be followed to find a value. The
 * derived values are slotted between the literals. As laid out, every constant here is distinct,
 * from 0xCA0001 up to 0xCA0032, so changing any base or offset can make two packet types share one
 * URI. Packet classes such as PMsgAck and the chat request classes read these constants in their
 * constructors or in marshall.
 */
package com.sankuai.xm.proto.msgbox;

public class MsgboxUris {

        /**
         * 服务端发送，消息发送者收到ack应答，单聊，多人群聊中收到消息发送的ack，客户端需要接收，pmsgbox->client
         */
        public static final int URI_MSG_ACK = 0xCA0005; // 13238277
        /**
         * client->server, 客户端向服务器发送请求，清理会话列表中不在线用户的未读消息数
         */
        public static final int URI_MSG_DELETE_REQ = URI_MSG_ACK + 2;
        /**
         * client->server，修改你的未读消息为已读
         */
        public static final int URI_MSG_READ_REQ = URI_MSG_ACK + 1;
        /**
         * 客户端发，请求批量修改你的未读消息，并返回一批已经被已读的消息的id pmsgbox->client
         */
        public static final int URI_MSG_BATCH_ACK = URI_MSG_ACK + 9;
        /**
         * client->server,获取用户离线消息列表,当用户登录服务器的时候发送
         */
        public static final int URI_MSG_CHATLIST_REQ = 0xCA000C;
        /**
         * client->server,获取用户离线消息列表返回给用户客户端
         */
        public static final int URI_MSG_CHATLIST_RES = URI_MSG_CHATLIST_REQ + 1;
        /**
         * PChat-sid， 群发消息插入用户消息盒子
         */
        public static final int URI_MSG_INSERT_GROUP2_REQ = 0xCA000F;
        /**
         * PChat-sid，响应信鸽服务器的发送群消息请求（使用2解决用户id列表过多问题）
         */
        public static final int URI_MSG_INSERT_GROUP2_RES = URI_MSG_INSERT_GROUP2_REQ + 1;
        /**
         * PChat-sid, 群发不带用户列表，由消息服务器向各个用户，一般用于纯通知类或状态变更类
         */
        public static final int URI_MSG_INSERT_WITHOUT_LIST_REQ = 0xCA0011;
        /**
         * PChat-sid, 对URI_MSG_INSERT_WITHOUT_LIST_REQ的回应
         */
        public static final int URI_MSG_INSERT_WITHOUT_LIST_RES = URI_MSG_INSERT_WITHOUT_LIST_REQ + 1;
        /**
         * 获取历史消息，
         */
        public static final int URI_MSG_HISTORY_REQ = 0xCA000A;
        /**
         * 向客户端返回历史消息
         */
        public static final int URI_MSG_HISTORY_RES = URI_MSG_HISTORY_REQ + 1;
        /**
         * pmsg--server 向消息服务器插入1V1消息（其他地方插入1V1消息请使用 pmsg--) 不支持群消息
         */
        public static final int URI_MSG_INSERT_REQ = 0xCA0001; // 13238273
        /**
         * pmsg--server 响应pmsg--) 不支持群消息
         */
        public static final int URI_MSG_INSERT_RES = URI_MSG_INSERT_REQ + 1;
        /**
         * pmsg--server, 向消息服务器插入群消息;此案为适应信鸽消息推送服务器群发消息效率不够高暂时先用
         */
        public static final int URI_MSG_INSERT_GROUP_REQ = 0xCA0003;
        /**
         * pmsg--server, 响应URI_MSG_INSERT_GROUP_REQ群消息插入请求;
         */
        public static final int URI_MSG_INSERT_GROUP_RES = URI_MSG_INSERT_GROUP_REQ + 1;
        /**
         * 用户客户端向消息盒子发送写入离线消息请求
         */
        public static final int URI_MSG_WRITE_REQ = 0xCA0009;
        /**
         * 服务端发送，用户客户端收到消息发送结果的通知，1v1，多人群聊中收到消息的时候，客户端需要接收
         */
        public static final int URI_MSG_PUSH_REQ = 0xCA0008; // 13238280
        /**
         * server -> pmsg-, put abstract msg, 插入摘要消息
         */
        public static final int URI_MSG_INSERT_DATA_REQ = 0xCA0032; // 13238322
        /**
         * pmsg- -> server, 通知摘要消息插入结果
         */
        public static final int URI_MSG_INSERT_DATA_RES = URI_MSG_INSERT_DATA_REQ + 1;
        /**
         * client->server, client获取用户参数
         */
        public static final int URI_MSG_USER_PARAM_REQ = 0xCA001D;

        /**
         * server->client, 通知服务器获取通讯录更新
         */
        public static final int URI_PUB_S_OFFLINE_REQ = URI_MSG_USER_PARAM_REQ + 19;

        /**
         * 根据时间戳获取单聊离线消息的uri
         */
        public static final int URI_MSG_CHAT_OFFLINE_1V1_REQ = URI_MSG_USER_PARAM_REQ + 3;

        /**
         * 根据时间戳获取群聊离线消息的uri
         */
        public static final int URI_MSG_CHAT_OFFLINE_GROUP_REQ = URI_MSG_USER_PARAM_REQ + 4;

        /**
         * 针对群聊和单聊 根据给定的消息Id与ts向后取更新消息
         */
        public static final int URI_MSG_CHAT_SYNC_1V1_REQ = URI_MSG_CHAT_OFFLINE_GROUP_REQ + 1;
        /**
         * Resolves to 0xCA0023 (13238307) through the chain URI_MSG_USER_PARAM_REQ 0xCA001D, +4 to
         * the group offline request 0xCA0021, +1 to the 1v1 sync request 0xCA0022, then +1 here.
         */
        public static final int URI_MSG_CHAT_SYNC_GROUP_REQ = URI_MSG_CHAT_SYNC_1V1_REQ + 1;

        /**
         * 根据用户id与时间戳向前或向后取聊天记录的uri
         */
        public static final int URI_MSG_CHAT_HISTORY_BYTIME_REQ = URI_MSG_USER_PARAM_REQ + 1;
        /**
         * 根据用户id与消息id向前或向后取聊天记录的uri
         */
        public static final int URI_MSG_CHAT_HISTORY_BYID_REQ = URI_MSG_CHAT_HISTORY_BYTIME_REQ + 1;

        /**
         * URI_MSG_CHAT_HISTORY_BYID_REQ is 0xCA001F, and adding 15 gives 0xCA002E (13238318). That
         * sits directly above URI_PUB_MSG_SYNC_REQ at 0xCA002D, the last value of the
         * service-account chain, so growing that chain by one would make the two equal.
         */
        public static final int URI_MSG_INSERT_GROUP_OFFLINE_REQ = URI_MSG_CHAT_HISTORY_BYID_REQ + 15;

        /**
         * 0xCA002F (13238319), one below URI_PUB_S_OFFLINE_REQ, which is 0xCA001D + 19 = 0xCA0030.
         */
        public static final int URI_MSG_INSERT_OFFLINE_REQ = URI_MSG_INSERT_GROUP_OFFLINE_REQ + 1;


        //////////////////////////////////////////////////////////////////////
        /////////////////////////////服务号///////////////////////////////////
        //////////////////////////////////////////////////////////////////////


        /**
         * 服务号消息插入
         */
        public static final int URI_PUB_MSG_INSERT_REQ = 0xCA0013; // 13238291
        /**
         * The response is the request + 1, giving 0xCA0014 (13238292). That is directly below the
         * batch-insert literal 0xCA0015, so this pair has no spare value between them.
         */
        public static final int URI_PUB_MSG_INSERT_RES = URI_PUB_MSG_INSERT_REQ + 1;

        public static final int URI_PUB_MSG_INSERT_BATCH_REQ = 0xCA0015; // 13238293
        /**
         * 0xCA0016 (13238294), directly below the message-body request literal 0xCA0017.
         */
        public static final int URI_PUB_MSG_INSERT_BATCH_RES = URI_PUB_MSG_INSERT_BATCH_REQ + 1;

        /**
         * 获取服务总消息内容
         */
        public static final int URI_PUB_MSG_BODY_REQ = 0xCA0017; // 13238295
        /**
         * 0xCA0018 (13238296). URI_PUB_ACKS follows at 0xCA0019, and the KF insert pair skips
         * 0xCA001A to take 0xCA001B and 0xCA001C.
         */
        public static final int URI_PUB_MSG_BODY_RES = URI_PUB_MSG_BODY_REQ + 1;

        /***
         * 获取服务号确认消息
         */
        public static final int URI_PUB_ACKS = URI_PUB_MSG_BODY_RES + 1;

        /**
         * 服务总消息插入
         */
        public static final int URI_PUB_KF_MSG_INSERT_REQ = URI_PUB_ACKS + 2;
        /**
         * 0xCA001C (13238300), one below URI_MSG_USER_PARAM_REQ at 0xCA001D. The service-account
         * offline (+8) and history (+9) URIs that follow are offsets from this value. They land
         * from 0xCA0024 upward, just past the chat offline and sync URIs at 0xCA0020 to 0xCA0023.
         * Worked through: offline 0xCA0024, history by time 0xCA0025, history by id 0xCA0026, then
         * the KF and broadcast entries 0xCA0027 to 0xCA002B.
         */
        public static final int URI_PUB_KF_MSG_INSERT_RES = URI_PUB_KF_MSG_INSERT_REQ + 1;

        /**
         * 根据用户id与时间戳向前或向后取历史消息
         */
        public static final int URI_PUB_MSG_HISTORY_BYTIME_REQ = URI_PUB_KF_MSG_INSERT_RES + 9;
        /**
         * 根据用户id与消息id向前或向后取历史消息
         */
        public static final int URI_PUB_MSG_HISTORY_BYID_REQ = URI_PUB_MSG_HISTORY_BYTIME_REQ + 1;
        /**
         * 根据用户id与时间戳获取离线消息
         */
        public static final int URI_PUB_MSG_OFFLINE_REQ = URI_PUB_KF_MSG_INSERT_RES + 8;

        /**
         * 根据用户id与时间戳向前或向后取历史消息
         */
        public static final int URI_PUB_KF_MSG_HISTORY_BYTIME_REQ = URI_PUB_MSG_OFFLINE_REQ + 3;
        /**
         * 根据用户id与消息id向前或向后取历史消息
         */
        public static final int URI_PUB_KF_MSG_HISTORY_BYID_REQ = URI_PUB_KF_MSG_HISTORY_BYTIME_REQ + 1;

        /**
         * 根据msgid 获取群消息
         */
        public static final int URI_PUB_BC_MSG_HISTORY_BYTIME_REQ = URI_PUB_KF_MSG_HISTORY_BYID_REQ + 1;
        /**
         * 0xCA002A (13238314).
         */
        public static final int URI_PUB_BC_MSG_HISTORY_BYID_REQ = URI_PUB_BC_MSG_HISTORY_BYTIME_REQ + 1;
        /**
         * 0xCA002B (13238315). The IM group notice and sync URIs continue the chain at 0xCA002C
         * and 0xCA002D.
         */
        public static final int URI_PUB_BC_MSG_BYID_REQ = URI_PUB_BC_MSG_HISTORY_BYID_REQ + 1;

        //////////////////////////////////////////////////////////////////////
        /////////////////////////////IMGroup///////////////////////////////////
        //////////////////////////////////////////////////////////////////////
        /**
         * server -> pmsg- 群通知消息给管理序列
         */
        public static final int URI_MSG_IM_GROUP_NOTICE = URI_PUB_BC_MSG_BYID_REQ + 1;

        /**
         * client <-> pmsg 进行同步操作
         */
        public static final int URI_PUB_MSG_SYNC_REQ = URI_MSG_IM_GROUP_NOTICE + 1;

    /**
     * Prints URI_MSG_INSERT_GROUP_OFFLINE_REQ, which resolves through 0xCA001D +1 +1 +15 to
     * 13238318. This lets that long chain be checked without working it out by hand.
     */
    public static void main(String[] args) {

        System.out.println(URI_MSG_INSERT_GROUP_OFFLINE_REQ);
    }
}
