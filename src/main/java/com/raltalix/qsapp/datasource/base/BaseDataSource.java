package com.raltalix.qsapp.datasource.base;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.network.GroupService;
import com.raltalix.qsapp.network.UserService;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.util.Collection;

/**
 * Shared access to the local database and the services for the data sources.
 */
public abstract class BaseDataSource {

    protected DbManager2 dbManager() {
        return DbManager2.getInstance();
    }

    protected UserService userService() {
        return ServiceManager.userService;
    }

    protected GroupService groupService() {
        return ServiceManager.groupService;
    }

    protected boolean isNull(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** An error from a body that is not ok, tagged with the body. */
    protected DataSourceError buildError(HuluResponse body) {
        if (body == null) {
            return new DataSourceError(DataSourceError.CODE_NO_ANSWER, null);
        }
        return new DataSourceError<>(body.errno, body.errmsg, body);
    }

    protected DataSourceError buildError(Throwable t) {
        return new DataSourceError<>(t);
    }
}
