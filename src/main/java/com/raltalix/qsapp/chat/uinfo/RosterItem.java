/*
 * Plain data holder for one roster entry, with bit flags that mark which of its fields an update
 * carries.
 */
package com.raltalix.qsapp.chat.uinfo;

public class RosterItem {
    /**
     * The flags are distinct powers of two, so they combine with OR: NICK | STAR = 1 | 4 = 5, and
     * flag & UPDATE_STAR tests one field.
     */
    public static final int UPDATE_NICK = 1;
    public static final int UPDATE_REMARK = 1 << 1;
    public static final int UPDATE_STAR = 1 << 2;
    public static final int UPDATE_STATUS = 1 << 3;
    /**
     * 0x00000FFF sets the low twelve bits, so it covers the four flags above and eight more bits
     * that have no name yet.
     */
    public static final int UPDATE_ALL = 0x00000FFF;

    // 1，2，4，8，16...2的n次方
    public int flag = 0;
    public long uid = 0;
    public String nick = null;
    public String remark = null;
    public int star = 0;
    public RosterStatus status;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_DELETED = 3;
    public static final int STATUS_BLACK_LIST = 9;
    public String jsonExt = null;

    @Override
    public String toString() {
        return "RosterItem{" +
                "uid=" + uid +
                ", nick='" + nick + '\'' +
                ", remark='" + remark + '\'' +
                ", star=" + star +
                ", status=" + status +
                ", jsonExt='" + jsonExt + '\'' +
                '}';
    }

    public enum RosterStatus {
        /**
         * Each constant stores the matching STATUS_* code (1, 3 or 9), which getStatus returns as
         * an int.
         */
        NORMAL(STATUS_NORMAL), DELETED(STATUS_DELETED), BLACKLIST(STATUS_BLACK_LIST);

        private int mStaus;

        RosterStatus(int staus) {
            mStaus = staus;
        }

        public int getStatus() {
            return mStaus;
        }
    }

}
