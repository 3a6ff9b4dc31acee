/*
 * Plain holder of one group's information; toString prints only gid, name, status and flag, and
 * leaves out info, avatarUrl and uts.
 */
package com.sankuai.xm.im;

/**
 * 群信息
 */
public class GInfoItem {
    public long gid;
    public String name;
    public String info;
    public String avatarUrl;
    public long uts;
    /** 3 已解散 */
    public int status;
    /** 更新标志 */
    public int flag;

    @Override
    public String toString() {
        return "GInfoItem{gid=" + gid + ", name=" + name + ", status=" + status + ", flag=" + flag + '}';
    }
}
