package com.raltalix.qsapp.datasource;

import com.raltalix.qsapp.datasource.base.BaseDataSource;
import com.raltalix.qsapp.model.User;

/**
 * Users known to the local database.
 */
public class UserDataSource extends BaseDataSource {

    private static class InstanceHolder {
        private static final UserDataSource INSTANCE = new UserDataSource();
    }

    public static UserDataSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UserDataSource() {
    }

    /** The stored user, or null when the id is unknown here. */
    public User getUserById(String uid) {
        return dbManager().getUserById(uid);
    }
}
