/*
 * Wraps the list of users whose friend circle videos carry a red packet.
 */
package com.raltalix.qsapp.model;

import java.util.List;

public class FcRedpacketData {
    public List<FcUserList> userList;
}
