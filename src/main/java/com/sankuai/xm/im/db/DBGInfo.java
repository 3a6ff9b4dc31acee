/*
 * Holds one group's fields together with an update flag whose bits say which of those fields an
 * update carries.
 */
package com.sankuai.xm.im.db;

/**
 * 群信息结构体
 *
 */
public class DBGInfo {
    public long gid = 0;					    /**< 群组ID */
    public long cts = 0;				        /**< 创建时间 */
    public long uts = 0;                       /**< 更新时间 */
    public int type = 0;					    /**< 群组类型 */
    public String name = "";			        /**< 群组名称 */
    public String info = "";                   /**< 群组简介 */
    public String avatar_local = "";           /**< 群组头像全路径（本地） */
    public String avatar_url = "";             /**< 群组头像URL路径（远程，服务器） */
    public int flag = 0;                       /**< 更新标志，只在附带更新标志的信息中有效 @see UPDATE_FLAG_xxx */



    /**
     * One bit per field, combined with OR in flag: an update of name and avatar_url sets 0x10 |
     * 0x80 = 0x90.
     */
    public static final int UPDATE_FLAG_GID = 0x01;                 /**< gid */
    public static final int UPDATE_FLAG_CTS = 0x02;                 /**< cts */
    public static final int UPDATE_FLAG_UTS = 0x04;                 /**< uts */
    public static final int UPDATE_FLAG_TYPE = 0x08;                /**< type */
    public static final int UPDATE_FLAG_NAME = 0x10;                /**< name */
    public static final int UPDATE_FLAG_INFO = 0x20;                /**< info */
    public static final int UPDATE_FLAG_AVATAR = 0x40;              /**< avatar_local */
    public static final int UPDATE_FLAG_AVATAR_URL = 0x80;          /**< avatar_url */
    /**
     * 0xFFF sets the low twelve bits, which include all eight field bits from 0x01 to 0x80.
     */
    public static final int UPDATE_FLAG_ALL = 0xFFF;                /**< 全部 */
}
