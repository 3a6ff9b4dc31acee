package com.raltalix.qsapp.api.task;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.ServerUtils;

import retrofit2.Callback;

/**
 * The group requests: create, rename, add and remove members, and read a group's info.
 */
public class GroupTask {

    /** userids: the member uids joined by ",". */
    public static void newGroup(String userids, Callback<Data<MyGroup, Object>> callback) {
        ServiceManager.groupService.createGroup(userids).enqueue(callback);
    }

    public static void updateGroupName(String gid, String name, Callback<Data<Data, Object>> callback) {
        ServiceManager.groupService.resetGroupName(gid, name).enqueue(callback);
    }

    /** uids: the new members joined by ",". */
    public static void addGroupMember(String uids, String gid, Callback<Data<Data, Object>> callback) {
        ServiceManager.groupService.addUserToGroup(uids, gid).enqueue(callback);
    }

    /** uids: the members to remove joined by ",". */
    public static void delGroupMember(String uids, String gid, Callback<Data<Data, Object>> callback) {
        ServiceManager.groupService.delUserFromGroup(uids, gid).enqueue(callback);
    }

    /** The group (first page of its members); onOk gets a Data whose data is the MyGroup. */
    public static void getGroupInfo(String gid, ServerUtils.ServerCallback callback) {
        ServiceManager.groupService.lookGroupInfo(gid, 1).enqueue(ServerUtils.<Data<MyGroup, MyGroupOne>>wrap(callback));
    }
}
