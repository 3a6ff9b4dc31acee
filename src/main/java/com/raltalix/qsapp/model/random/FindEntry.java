package com.raltalix.qsapp.model.random;

import java.util.List;

/**
 * The random chat meet history.
 */
public class FindEntry {
    public List<UserList> userList;
}
