package com.raltalix.qsapp.db;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.model.CacheData;
import com.raltalix.qsapp.model.MagicData;
import com.raltalix.qsapp.model.MagicEffectBean;
import com.raltalix.qsapp.model.videoplay.VideoEffectUrlInfo;
import com.raltalix.qsapp.utils.L;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The database shared by all users of the device (one per server environment): cached lists,
 * the magic effects and the effect zip of each video. Like DbManager2, every method handles
 * DbException itself and answers null, false or an empty list on failure.
 */
public class CommonDB {
    private static final String TAG = "CommonDB";
    private static final int DB_VERSION = 1;

    public static final CommonDB instance = new CommonDB();

    private DbManager db;

    private CommonDB() {
    }

    private synchronized DbManager db() {
        if (db == null) {
            String name = "IF_COMMON_" + (HuluConfig.isDevelopMode(LibApp.getInstance().isDebugBuild()) ? "DEBUG" : "RELEASE");
            DbManager.DaoConfig config = new DbManager.DaoConfig()
                    .setDbDir(new File(LibApp.getAppContext().getFilesDir() + File.separator + "database"))
                    .setDbName(name)
                    .setDbVersion(DB_VERSION);
            db = x.getDb(config);
        }
        return db;
    }

    /** Closes the database; the next call opens the one of the current environment. */
    public synchronized void relase() {
        if (db != null) {
            try {
                db.close();
            } catch (IOException e) {
                L.e(TAG, "relase", e);
            }
            db = null;
        }
    }

    // ---- cached lists, one row per type ----

    public CacheData getCacheDataByType(int type) {
        try {
            return db().selector(CacheData.class).where("type", "=", type).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveOrUpdateCacheData(int type, String data) {
        CacheData cacheData = new CacheData();
        cacheData.type = type;
        cacheData.data = data;
        try {
            db().saveOrUpdate(cacheData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delCacheDataByType(int type) {
        try {
            db().delete(CacheData.class, WhereBuilder.b("type", "=", type));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // ---- magic effects ----

    /** The effects of one type: 1 magic words, 2 magic pens, 3 filter effects. */
    public List<MagicData> queryMagicData(int type) {
        try {
            List<MagicData> list = db().selector(MagicData.class).where("type", "=", type).findAll();
            return list != null ? list : new ArrayList<MagicData>();
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public MagicData queryMagicDataBySourceId(String effectSourceId) {
        try {
            return db().selector(MagicData.class).where("effectSourceId", "=", effectSourceId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean MagicDataExist(String effectSourceId) {
        return queryMagicDataBySourceId(effectSourceId) != null;
    }

    public void insertMagicData(MagicData data) {
        try {
            db().saveOrUpdate(data);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** The stored effect resource of this name, or null. */
    public MagicEffectBean MagicEffectExist(String name) {
        try {
            return db().selector(MagicEffectBean.class).where("name", "=", name).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Stores the effect resource, replacing the one of the same name. */
    public void insertMagicEffect(MagicEffectBean bean) {
        try {
            db().saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<MagicEffectBean> queryMagicEffect() {
        try {
            List<MagicEffectBean> list = db().selector(MagicEffectBean.class).findAll();
            return list != null ? list : new ArrayList<MagicEffectBean>();
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    // ---- effect zip of a video ----

    /** Remembers the effect zip of a video, replacing an earlier one of the same video. */
    public void saveVideoEffectUrl(VideoEffectUrlInfo info) {
        try {
            db().delete(VideoEffectUrlInfo.class, WhereBuilder.b("videoKey", "=", info.videoKey));
            db().save(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public VideoEffectUrlInfo getVideoEffectUrlByKey(String videoKey) {
        try {
            return db().selector(VideoEffectUrlInfo.class).where("videoKey", "=", videoKey).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
