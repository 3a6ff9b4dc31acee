/*
 * Holds the app-wide fixed values that other code shares: string keys that label data passed
 * between screens, event names for notifications, integer request, record and source codes, and a
 * few file names, font paths and size and time limits. The class has no methods or instance state.
 * Every field except SMALL_VIDEO is a static final primitive or String with a constant
 * initializer, so Java copies its value into each class that uses it when that class is compiled.
 * Changing one of these values therefore takes effect only in code compiled again against it.
 */
package com.raltalix.qsapp;

/**
 * Serves only as a namespace. Every member is static, so no instance is ever needed, and nothing
 * here changes at run time except SMALL_VIDEO.
 */
public class Constants {
    /**
     * The three share sources are the distinct ints 0, 1 and 2, and a comparison against them
     * relies only on that. Any other int matches none of them.
     */
    public static final int SHARE_FROM_CHAT=0;
    public static final int SHARE_FROM_FCDETAIL=1;
    public static final int SHARE_FROM_OTHER=2;
    /**
     * Camera, gallery and crop requests use 1066, 1067 and 1068. Because the codes differ, one
     * result handler can tell the three results apart from the code alone.
     */
    public static final int REQUEST_CROP_PHOTO = 1068;
    public static final int REQUEST_PIC_FROM_CAMERA = 1066;
    public static final int REQUEST_PIC_FROM_GALLERY = 1067;

    /**
     * Each key's string value, not the constant's name, identifies the stored item. Two constants
     * with equal values therefore read and write the same entry, and a constant can be renamed
     * without effect as long as its value stays the same.
     */
    public static final String KEY_CURRENT_PATH = "key_current_path";
    public static final String KEY_DATA = "key_data";
    public static final String KEY_EXTRA_MSG = "key_red_extra_msg";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_POSITION = "key_position";

    public static final int REQUEST_VIEW_AVATAR = 9001;

    public static final String KEY_PIC_BUCKET = "key_pic_bucket";
    public static final String KEY_PICS_SELECTED = "key_photos_selected";
    public static final String KEY_IS_CHECKED = "key_is_checked";
    public static final String KEY_SELECTED_NUM = "key_selected_num";
    public static final String KEY_TOTAL_NUM = "key_total_num";
    /**
     * The value is the bare word key, without the key_ prefix its neighbours use. A receiver that
     * looks it up must use exactly that text.
     */
    public static final String KEY_UPLOAD_KEY = "key";
    public static final String KEY_VIDEO_KEY = "key_video_key";
    public static final String KEY_VIDEO_THUMB_URL = "key_video_thumb_url";
    public static final String KEY_VIDEO_THUMB_CACHE = "key_video_thumb_cache";
    public static final String KEY_VIDEO_TYPE = "key_video_type";
    public static final String KEY_VIDEO_DURATION = "key_video_duration";
    public static final String KEY_VIDEO_SIZE = "key_video_size";
    public static final String KEY_VIDEO_WIDTH = "key_video_width";
    public static final String KEY_VIDEO_HEIGHT = "key_video_height";
    public static final String KEY_VIDEO_URL = "key_video_url";
    public static final String KEY_VIDEO_ENC = "key_video_enc";
    public static final String KEY_VIDEO_SUB_TYPE = "key_video_sub_type";
    public static final String KEY_VIDEO_SUB_DICT = "key_video_sub_dict";
    /**
     * Even though it is marked deprecated, the field is still a compile-time constant that callers
     * copy into their own code. Removing it breaks every caller that still names it.
     */
    @Deprecated
    public static final String KEY_VIDEO_UN_ENC = "key_video_un_enc";
    public static final String KEY_FROM_FC_RECORD = "key_from_fc_record";
    public static final String KEY_FROM_CHAT_RECORD = "key_from_chat_record";
    public static final String KEY_IS_ONLY_SELECT = "key_is_only_select";
    public static final String KEY_IS_SHOW_GROUP = "key_is_show_group";
    public static final String KEY_VERSION = "key_version";
    public static final String KEY_IS_LONG_VIDEO = "key_is_long_video";
    public static final String KEY_VIDEO_FROM = "key_video_from";
    public static final String KEY_VIDEO_FROM_DETAIL = "key_video_from_detail";
    public static final String KEY_VIDEO_FROM_LIST = "key_video_from_list";
    public static final String KEY_IS_WITH_DRAW_ALI = "key_is_with_draw_ali";
    public static final String KEY_WITH_DRAW_TO_ALI = "key_with_draw_to_ali";

    public static final String KEY_HAS_WATERMARK = "key_has_watermark";
    public static final String KEY_RECORD_LONG_VIDEO_KEY = "record_long_video_key";
    public static final String KEY_IMAGE_KEY = "key_image_key";
    public static final String KEY_DOWNLOAD_FAIL = "key_download_fail";
    public static final String KEY_DEL_SEND_FAIL = "key_del_send_fail";
    public static final String KEY_MIME_TYPE = "key_mime_type";
    public static final String KEY_MSG_TYPE = "key_msg_type";
    public static final String KEY_SECRET_TYPE = "key_secret_type";
    public static final String KEY_PROGRESS = "key_progress";
    public static final String KEY_SEND_GIDS = "key_send_gids";
    public static final String KEY_IS_NOT_SHOW_FRIEND = "key_is_not_show_friend";
    public static final String KEY_FROM_REPLY_FRIEND_VIDEO_KEY = "key_from_reply_friend_video_key";
    public static final String KEY_FRAG_TYPE = "key_frag_type";
    @Deprecated
    public static final String KEY_SEND_NAME_LIST = "key_send_name_list";
    @Deprecated
    public static final String KEY_SEND_ID_LIST = "key_send_id_list";
    public static final String KEY_SEND_UIDS = "key_send_uids";
    public static final String KEY_SEND_UIDS_NAME = "key_send_uids_name";
    public static final String KEY_SEND_GIDS_NAME = "key_send_gids_name";
    /**
     * The value ends in _map while the constant's name ends in ARRAY. Lookups match on the value,
     * so keep that text unchanged if the constant is renamed.
     */
    public static final String KEY_SEND_PERSON_ARRAY = "key_send_person_map";
    public static final String KEY_ORDER_ID = "key_order_id";
    public static final String KEY_NEEDED_MONEY = "key_needed_money";
    public static final String KEY_TYPE_IS_RESET = "key_type_is_reset";

    //RedPacket
    public static final String KEY_RED_PACKET_ID = "key_redpacket_id";

    public static final String KEY_FC_MSG_COVER = "key_fc_msg_cover";
    public static final String KEY_FC_MSG_POSITION = "key_fc_msg_position";
    public static final String KEY_FC_MSG_AT_UID = "key_fc_at_uid";
    public static final String KEY_FC_MSG_AT_USERNAME = "key_fc_at_username";
    public static final String KEY_FC_MSG_ID = "key_fc_msg_id";
    public static final String KEY_FC_MSG_IS_BIG_VIDEO = "key_fc_is_big_video";
    public static final String KEY_FC_THEME_ID = "key_fc_theme_id";

    public static final String KEY_SEND_VIDEO_TYPE_INITIAL = "key_send_video_type_initial";

    /**
     * This key and KEY_FC_HONG_BAO use short words without the key_ prefix. Any code that compares
     * against them depends on that exact spelling.
     */
    public static final String KEY_FC_REWARD = "dashang";

    public static final String KEY_FC_HONG_BAO = "fchongbao";

    public static final String KEY_FC_TO_PRAISE = "key_fc_to_praise";

    public static final String KEY_FC_TO_COMMENT = "key_fc_to_comment";

    public static final String KEY_IS_NEW_FRIEND_RED = "key_is_new_friend_red";

    //是否是发送好友的红包
    public static final String KEY_REQUEST_FRIEND_REDPACKET = "key_request_friend_redpacket";

    public static final String KEY_AGREE_FRIEND_RED = "key_agree_friend_red";

    //评论消息推送 点击到详情
    public static final String KEY_FC_COMMENT_FROM_DETAIL = "key_fc_comment_from_detail";

    public static final String KEY_IS_FORWARD = "key_is_foward_msg";

    public static final String KEY_BOOLEAN_FIRST_SET_SCHOOL = "key_boolean_first_set_school";

    public static final String KEY_FC_DATA = "key_fc_data";

    public static final String KEY_INTERACT_DATA = "key_interact_data";

    /**
     * Keys that start with the fc naming mostly keep a key_fc_ value prefix. A value is not
     * derived from its name, though, so check the literal before relying on a pattern.
     */
    public static final String KEY_FC_REDPACEKET_HINT = "key_fc_redpacket_hint";

    public static final String KEY_BOOLEAN_FC_FOR_BANNER = "key_boolean_fc_for_banner";

    public static final String KEY_BOOLEAN_NOT_ALLOW_CHANGE_TOPIC = "key_boolean_not_allow_change_topic";

    public static final String KEY_TOKEN_VIDEO = "key_token_video";
    public static final String KEY_TOKEN_PIC = "key_token_pic";

    /**
     * Group and friend request codes fill 5000 to 5005 as one block. That block is separate from
     * the 1xxx, 2xxx, 3xxx, 6xxx, 9xxx and 10003 codes used elsewhere in this class.
     */
    public static final int REQUEST_VIEW_GROUP_INFO = 5000;
    public static final int REQUEST_CREATE_GROUP = 5001;
    public static final int REQUEST_ADD_GROUP_MEMEBER = 5002;
    public static final int REQUEST_DELETE_GROUP_MEMEBER = 5003;
    public static final int REQUEST_UPDATE_GROUP_NAME = 5004;
    public static final int REQUEST_SET_FRIEND_INFO = 5005;

    //选择收信者 type
    public static final String KEY_CHAT_TYPE = "key_chat_type";
    public static final String KEY_BIZ_TYPE = "key_biz_type";
    /**
     * The three recording codes are consecutive, 1001 to 1003. Nothing in this class gives them an
     * order or a size meaning beyond being distinct.
     */
    public final static int RECORD_VIDEO_BIG=1001;
    public final static int RECORD_VIDEO_LITTLE=1002;
    public final static int RECORD_VIDEO_YX=1003;
    public final static int REQUEST_SEE_PHOTOS_ALL=1100;
    public final static int REQUEST_SEE_PHOTOS_BIG=1101;

    /**
     * This field is static but not final, so it is not a compile-time constant. Callers read it at
     * run time, and an assignment anywhere changes the value every later reader sees.
     */
    @Deprecated
    public static  String SMALL_VIDEO="/data/data/com.raltalix.qsapp/cache/";

    /**
     * EVENT_ADD_FRIEND_RESPONSE uses a different string, so listeners for one event do not
     * receive the other. Keep the two values distinct.
     */
    public final static  String EVENT_BIND_BY_WX_UPDATE="event_bind_wx_update";
    /**
     * The bind and pay update event names differ, so something waiting for one name never matches
     * the other.
     */
    public final static  String EVENT_PAY_BY_WX_UPDATE="event_pay_by_wx_update";

    public final static  String KEY_BY_WX_SCOPE="key_by_wx_scope";
    public final static  String KEY_BY_WX_STATE="key_by_wx_state";
    public final static  String KEY_BY_ALIPAY_SIGH="key_by_alipay_sign";

    public final static String IS_HQA_ALERADY_SHARE="ishqashared";

    /**
     * Event names are plain strings, and equal strings compare equal, so every EVENT_ value must
     * stay unique. At present each EVENT_ value in this class differs from every other, which
     * keeps two events from merging into one.
     */
    public final static String EVENT_INTERCEPT_TOUCH="event_touch_intercept";
    public final static String EVENT_CHAT="event_chat";
    public final static String KEY_CHAT_ID="key_chat_id";

    public final static String KEY_IS_BURN_ARTER_READING="key_is_burn_after_reading";

    //新增群通知
    public final static String EVENT_UPDATE_GROUP_NUM="updateNum";
    public final static String EVENT_UPDATE_USERS="event_update_users";
    //修改群聊名称
    public final static String EVENT_UPDATE_USERNAME="event_update_userName";
    //被踢
    public final static String EVENT_UPDATE_KEICKED_BY_GROUP="event_kicked_by_group";

    public final static String EVENT_SELECTED_POSITION="event_selected_position";
    public final static String KEY_POSITION_FROM_SEND="key_position_from_send";
    public final static  String KEY_CHAT_NAME="key_chat_name";
    public final static  String KEY_CHAT_AVATAR="key_chat_avatar";
    /**
     * Although named as a key, the field holds a page address without a trailing slash.
     * SHARE_DOWNLOAD_URL holds the same address with the slash, so an equality check between the
     * two strings returns false.
     */
    public final static  String KEY_MAIN_PAGE_URL="http://www.app.example";
    public final static  String KEY_MAIN_SHARE_TITLE="IF";

    /**
     * Permission request code 2323 is distinct from every activity request code in this class. A
     * result can therefore never be mistaken for the other kind by its number.
     */
    public final static  int  REQUEST_PERMISSIONS_FOR_RECORD_VIDEO=2323;

    /**
     * Record types use 100 for short and 201 to 203 for the three long kinds. The long kinds share
     * the 2xx block, and the short one stands apart from them.
     */
    public final static int RECORD_TYPE_SHORT=100;
    public final static int RECORD_TYPE_LONG_ADD_FRIEND_REQ=201;//加好友的申请理由视频录制
    public final static int RECORD_TYPE_LONG_ADD_FRIEND_REPLY=202;//加好友的回复视频录制
    public final static int RECORD_TYPE_LV_FRIEND_CIRCLE=203;//好友圈的录制
    /**
     * The value is the key text under which a record type is stored, not a record type itself.
     */
    public final static String KEY_INT_RECORD_TYPE="key_int_record_type";
    public final static String KEY_TYPE_UPLOAD_PIC="key_type_upload_pic";

    //发送红包 red_type
    public final static String KEY_RED_TYPE="key_red_type";
    public final static String KEY_RED_NUMBER="key_red_number";//总包数
    public final static String KEY_RED_SEND_TYPE="key_red_send_type";
    public final static String KEY_RED_STATUS="key_redpacket_status";//收红包的状态
    public final static String KEY_RED_RECEIVE_TYPE="key_red_receive_type";
    public final static String KEY_RED_RECEIVE_ID="key_red_receive_id";
    public final static String KEY_RED_SENDER_UID="key_redpacket_sender_uid";
    public final static String KEY_RED_SENDER_GID="key_redpacket_sender_gid";
    public final static String KEY_RED_SENDER_NAME="key_redpacket_sender_name";
    public final static String KEY_RED_SENDER_HEAD="key_redpacket_sender_head";
    public final static String KEY_RED_SENDER_ATTACH="key_redpacket_sender_attach";
    /**
     * The red packet keys all take a key_red or key_redpacket prefix and are all distinct. A new
     * red packet key must not reuse any of these values.
     */
    public final static String KEY_RED_MONEY_TYPE="key_red_money_type";
    public final static String KEY_RED_MAX_MONEY="key_red_max_money";

    public final static String KEY_IM_IS_SEND_VIDEO="key_im_is_send_video";
    public final static String KEY_IM_IS_GROUP="key_im_is_group";
    public final static String KEY_IM_UUID="key_im_uuid";

    //好友详情来源
    public final static String KEY_FROM_WHERE_DETAIL="key_from_where_detail";

    public final static String KEY_CHECK_SEX="key_check_sex";

    public final static String KEY_MSG_UUID="key_msg_msg_uuid";
    public final static String KEY_UNVIEW_MSG_UUID="key_unview_msg_uuid";

    public final static String EVENT_CLOSE_FC_DETAIL="event_close_fc_detail";
    public final static String EVENT_BE_BLOCKED="event_be_blocked";
    public final static String EVENT_COMMENT="event_comment";
    /**
     * Although deprecated, this event name still differs from EVENT_DELETE_FCINFO, so something
     * sending one name does not reach code waiting for the other.
     */
    @Deprecated
    public final static String EVENT_DELETE_FC="event_delete_friendCircle";
    public final static String EVENT_DELETE_FCINFO="event_delete_fcinfo";
    public final static String EVENT_UPDATE_FCINFO="event_update_fcinfo";
    public final static String EVENT_UPDATE_FCREWARD="event_update_fcreward";
    public final static String EVENT_CLOSE_WEB="event_close_web";
    public final static String EVENT_ALREADY_FRIENDS="event_already_friends";
    public final static String EVENT_IGNORE_ADDFRIEND_REQUEST="event_ignore_addfriend_request";

    public final static String KEY_ADD_GIFT_INFO="key_add_gift_info";
    public final static String KEY_SEND_GIFT_INFO="key_send_gift_info";

    public final static String KEY_UNREAD_COUNT="key_unread_count";
    public final static String KEY_CHAT_HAS_UNREAD ="key_chat_has_unread";
    public final static String KEY_CHAT_HAS_UNSEE_TEXT ="key_chat_has_unsee_text";

    public final static String KEY_SEND_FUID_STR="key_send_fuid_str";
    public final static String KEY_SEND_FNAME_STR="key_send_fname_str";
    public final static String KEY_IS_SENDING_FC="key_is_sending_fc";
    public final static String KEY_SEND_TOPIC_PARCELABLE="key_send_topic_parcelable";
    public final static String KEY_IS_SENDING_FC_ONLY="key_is_sending_fc_only";

    public final static String KEY_SELECT_MUSIC="key_select_music";

    public final static String KEY_CHAT_IS_TOPDIALOG="key_chat_is_top_dialog";
    public final static String KEY_WHETHER_SEND_IM="key_whether_send_im";
    public final static String KEY_IS_RED_PACKET="key_is_red_packet";
    public final static String KEY_SEND_PIC="key_send_pic";

    public final static String KEY_PREVIOUS_SELECTED_UIDS="key_previous_selected_uids";
    public final static String KEY_PREVIOUS_SELECTED_GIDS="key_previous_selected_gids";

    /**
     * Despite the KEY_ prefix, these two fields are int request codes, not string keys.
     */
    public final static int KEY_CLOSE_ALL_SEARCH_REQUEST=1002;
    public final static int KEY_FORWARD_REQUEST=1001;
    /**
     * The value is a lookup key text, not an application id itself.
     */
    public final static String WX_APPID="key_by_wx_appid";
    public final static String KEY_FROM_DIALOG="key_from_dialog";
    public final static int REQUEST_SELECT_PERSON=6600;
    public final static int REQUEST_RECORD_VIDEO_COMMENT=6533;
    public final static int REQUEST_SEND_VIDEO_COMMENT=6534;

    //开始视频恢复的播放
    public final static int REQUEST_PREVIEW_VIDEO=6540;
    /**
     * Codes from 6533 to 6540 are spread across video comment, friend circle, receiver and preview
     * requests. Of that range, only 6535 and 6536 are still free in this class, so a new code
     * placed there must take one of those.
     */
    public final static int REQUEST_RECORD_FRIEND_CIRCLE=6537;
    public final static int REQUEST_SEND_FRIEND_CIRCLE=6538;
    public final static int REQUEST_SET_RECEIVER=6539;
    public final static int REQUEST_SEND_RED=2361;
    public final static String KEY_SEND_SUCESS_FC="key_send_sucess_fc";
    public final static String EVENT_SEDN_RED="event_send_red";
    public final static String EVENT_CREATE_SEND_FC="event_create_send_fc";
    /**
     * Event values are compared as written, so a spelling that differs from the constant's name is
     * still what must be matched.
     */
    public final static String EVENT_SHRE_ID="event_share_id";
    public final static String EVENT_SEND_VIDEO="event_send_video";
    public final static String EVENT_SENDVIDEO_SUCCESS="event_sendvideo_success";
    public final static String EVENT_TO_FRIEND_CIRCLE="event_to_friend_circle";
    public final static String EVENT_OPEN_SCHOOL="event_open_school";
    public final static String EVENT_MIXVIDEO_FINISH="event_mixvideo_finish";
    public final static String EVENT_DEL_FRIEND_SUCCESS="event_del_friend_success";

    public final static String KEY_GOTO_WONDERFUL="key_goto_wonderful";

    public final static String EVENT_SENDING_TOPIC_VIDEO="event_send_topic_video";
    public final static String EVENT_ADD_FRIEND_RESULT="event_add_friend_result";
    // Must differ in value from EVENT_BIND_BY_WX_UPDATE
    public final static String EVENT_ADD_FRIEND_RESPONSE="event_add_friend_response";
    public final static String EVENT_ADD_FRIEND_NO_MONEY="event_add_friend_no_money";
    /**
     * The value carries no event_ prefix, unlike most event names here.
     */
    public final static String EVENT_FINISH_GROUPINFO="finish_group_info";

    public final static String SHARE_TO_QQZONE = "share_to_qqzone";
    public final static String SHARE_TO_CIRCLE = "share_to_circle";
    public final static String SHARE_TO_WEIXIN = "share_to_weixin";
    public final static String SHARE_TO_QQ = "share_to_qq";
    public final static String SHARE_TO_SINA = "share_to_sina";

    /**
     * The value is the same text as KEY_FC_TO_PRAISE, so both constants address a single entry.
     * Changing either value alone would split them into two different entries.
     */
    public final static String KEY_FC_TO_FCPRAISE = "key_fc_to_praise";

    public final static String KEY_SEND_RED_BY_WX = "key_send_red_by_wx";
    public final static String KEY_NEED_REFRESH = "key_need_refresh";

    //wx_share_url_un_login
    public final static  String SHARE_DOWNLOAD_URL="http://www.app.example/";

    /**
     * These three values are bare file names with extensions and no directory part.
     */
    public final static String VIDEO_STICKER = "text.png";
    public final static String VIDEO_WORD = "word.txt";
    public final static String VIDEO_CONFIG = "info.json";

    /**
     * The two delete origins are 3001 and 3002, and they pair by name with KEY_DELETE_FC_FROM
     * below. The values are distinct from every other int code in this class.
     */
    public final static int DELETE_FC_FROM_FC=3001;
    public final static int DELETE_FC_FROM_UCENTER=3002;

    public final static String KEY_DELETE_FC_FROM="key_delete_fc_from";
    public final static String KEY_DELETE_FC_VIDEO_URL="key_delete_fc_video_url";

    /**
     * These are relative paths under a font folder, and each includes its extension, .otf or .ttf.
     * The strings must match the stored file names exactly, including case.
     */
    public final static String KEY_FONT_DIN="font/Din.otf";
    public final static String KEY_FONT_SNELLROUNDHAND="font/SnellRoundhand.ttf";


    public final static String KEY_FROM_UCENTER_RECORD="key_from_ucenter_record";
    public final static String KEY_FROM_WHERE_RECORD="key_from_where_record";
    public final static String KEY_FROM_ARGAME_RECORD="key_from_argame_record";

    /**
     * At 10003, this is the only five-digit request code in the class.
     */
    public final static int REQUEST_SEARCH_TOPIC_TAG=10003;

    /**
     * The add red packet, pay red packet and wallet payment requests use 6700, 6800 and 3352.
     * These three codes differ from each other and from every other request code here.
     */
    public final static int REQUEST_ADD_RED_PACKET=6700;
    public final static int REQUEST_PAY_RED_PACKET=6800;
    public final static int REQUEST_PAY_BY_WALLET=3352;

    public final static String EVENT_UPDATE_ORDER_LIST="event_update_order_list";
    //余额更新
    public final static String EVENT_UPDATE_BALANCE="event_update_balance";
    //钱包中的剩余额和已提现
    public final static String KEY_WALLET_AMOUNT="key_wallet_amount";
    public final static String KEY_WALLET_COUNT="key_wallet_count";

    //支付宝提现
    public final static String KEY_ALI_PAY_SIGN="key_ali_pay_sign";
    public final static String KEY_WITH_DRAW_TO_WX="key_with_draw_to_wx";

    public final static int REQUEST_SELECT_MUSIC=6900;

    /**
     * The upload keys are bare lowercase or camelCase words without the key_ prefix. Any reader of
     * these names expects exactly this text, including case, as in isBAR.
     */
    public final static String KEY_UPLOAD_USER_LIST="userlist";
    public final static String KEY_UPLOAD_GROUP_LIST="grouplist";
    public final static String KEY_UPLOAD_FILE_SIZE="filesize";
    public final static String KEY_UPLOAD_FILE_NAME="filename";
    public final static String KEY_UPLOAD_IMAGE_KEY="imgkey";
    public final static String KEY_UPLOAD_HAS_FC="hasfc";
    public final static String KEY_UPLOAD_IS_BAR="isBAR";
    public final static String KEY_UPLOAD_VIDEO_TYPE="videoType";
    public final static String KEY_UPLOAD_VIDEO_NEED_MONEY="videoNeedMoney";

    public final static String KEY_RECOMMEND_LIST="key_recommend_list";

    public final static String EVENT_VIDEO_RESDOWN="event_video_resdown";
    /**
     * The value starts with EVENT_VIDEO_RESDOWN's full value followed by _pre_. A startsWith test
     * on the shorter name would therefore also match this one, while an equality test keeps the
     * two apart.
     */
    public final static String EVENT_VIDEO_RESDOWN_PRE="event_video_resdown_pre_";

    /**
     * The product 10*1024*1024 is computed in int and equals 10,485,760. The limit fits easily,
     * but a product of 2048*1024*1024 or more would overflow int and turn negative.
     */
    public final static int TSFILE_MAX_SIZE=10*1024*1024;//分片上传的最大体积

    /**
     * The product 120*1000 is computed in int as 120,000 and only then widened to long. Read as
     * milliseconds, that is two minutes. A much larger product would need a long operand, such as
     * 1000L, to avoid overflowing before the widening.
     */
    public final static long MSG_TIME_DIVIDER_DURATION=120*1000;//消息时间分隔条

    public final static String KEY_PAY_TYPE="key_pay_type";

    /**
     * The two share channel values are the short lowercase words wx and qq, and any receiver
     * compares against this exact text.
     */
    public final static String KEY_SHARE_CHANNEL_WX="wx";
    public final static String KEY_SHARE_CHANNEL_QQ="qq";
    /**
     * Unlike the two page addresses above, this one points at a single PNG file.
     */
    public final static String SHARE_LOGO="http://static.app.example/wxsharelogo.png";


}
