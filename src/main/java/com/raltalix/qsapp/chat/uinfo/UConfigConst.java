/*
 * Groups the string keys and values used for user configuration into three inner namespaces: keys
 * for the last synced versions, per-setting keys such as notify and top dialog, and the textual
 * booleans stored as values.
 */
package com.raltalix.qsapp.chat.uinfo;

public class UConfigConst {
    // 上次同步的公共配置版本号key
    public class CommonKey {
        public static final String UCONF_VERSION = "uconf_version";
        public static final String GINFO_VERSION = "ginfo_version";
        public static final String ULIST_VERSION = "ulist_version";
        public static final String UINFO_VERSION = "uinfo_version";
    }

    public class ConfigKey {
        // 公共账号消息免打扰
        public static final String DX_PUB_NOTIFY = "notify";
        // 会话消息免打扰
        public static final String DX_NOTIFY = "notify";
        // 会话置顶
        public static final String DX_TOP_DIALOG = "TopDialog";
        // 加密方式和密钥存储方式
        public static final String DX_CIPHER_TYPE = "Cipher_type";
    }

    public class ConfigValue {
        public static final String TRUE = "true";
        public static final String FALSE = "false";
    }
}
