/*
 * Callbacks that deliver the outcome of group operations. Each callback except onGroupNoticeRes
 * gets a result code res and the group id. The member, update and permit callbacks also carry the
 * uids, names or permit map that the operation was about. onGroupNoticeRes has no result code and
 * carries a notice type and text instead.
 */
package com.sankuai.xm.im;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群操作结果的回调
 */
public interface IGInfoListener {

    void onGroupCreateRes(int res, long gid);

    void onGroupDestroyRes(int res, long gid);

    void onGroupExitRes(int res, long gid);

    void onGroupMembersAddRes(int res, long gid, ArrayList<Long> uids);

    void onGroupMembersRemoveRes(int res, long gid, ArrayList<Long> uids);

    void onGroupManagerTransferRes(int res, long gid, long desUid);

    void onQueryGInfoRes(int res, long gid, GInfoItem info);

    void onQueryGrpMembersRes(int res, long gid, ArrayList<GMemberInfo> list);

    void onAddGrpListRes(int res, long gid);

    void onRemoveGrpListRes(int res, long gid);

    void onUpdateGInfoRes(int res, long gid, String name, String desc, String url);

    void onSetGrpPermitsRes(int res, long gid, HashMap<String, Boolean> permits);

    void onQueryGrpPermitsRes(int res, long gid, HashMap<String, Boolean> permits);

    void onGroupNoticeRes(long gid, int noticeType, String info);
}
