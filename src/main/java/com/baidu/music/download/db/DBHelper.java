/*
 * Keeps one SQLite table of download records and serves provider-style query, insert, update and
 * delete calls that pick their target from a content URI. A static UriMatcher sorts each URI into
 * the whole table or a single row by id. Every operation first checks the shared mDatabase, which
 * the constructor opens once, and returns null or zero when it is missing or closed. Writes notify
 * the ContentResolver so observers of the URI refresh. Query results come back wrapped in a cursor
 * that can be filled into windows. After closeDataBase, the cached instance keeps returning null
 * or zero.
 */
package com.baidu.music.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.music.util.LogUtil;

/**
 * Reached through getInstance so the process shares one helper and one open connection; the
 * constructor is package-private.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DownloadDatabaseHelper";

    private Context mContext;
    /**
     * Null when opening failed; each public operation treats null or closed as "do nothing".
     */
    private SQLiteDatabase mDatabase = null;

    public static final String DATABASE_NAME = "TingMp3DB.db";

    /**
     * Raising this makes onUpgrade drop and rebuild the table, which discards every stored
     * download row.
     */
    public static final int DATABASE_VERSION = 2;
    
    public static final String TABLE_DOWNLOAD = "download";

    /**
     * Under authority "TingMp3", "download" maps to code 4 (all rows) and "download/#" maps to
     * code 5 with a numeric id. Anything else gives UriMatcher.NO_MATCH (-1), which no switch
     * below handles.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    
    public static final int DOWNLOAD_ITEMS = 4;
    public static final int DOWNLOAD_ITEM_ID = 5;

    static {
        URI_MATCHER.addURI("TingMp3", "download", DOWNLOAD_ITEMS);
        URI_MATCHER.addURI("TingMp3", "download/#", DOWNLOAD_ITEM_ID);
    }
    /**
     * Volatile so the unsynchronized read at the top of getInstance sees a fully constructed
     * helper.
     */
    private static volatile DBHelper instance=null;
    
    
    /**
     * Opens the database during construction, so onCreate or onUpgrade runs before getInstance
     * returns.
     */
    DBHelper(Context context,String databaseName,int version){
        super(context, databaseName,null,version);
        mContext = context;
        openDataBase();
    }  
    /**
     * The arguments only matter on the first call; later calls get the cached helper even if they
     * pass another name or version.
     */
    public static DBHelper getInstance(Context context,String databaseName,int version){
    	if(instance!=null){
    		return instance;
    	}
    	synchronized(DBHelper.class){
    		if(instance==null){
    			instance=new DBHelper(context, databaseName, version);
    		}
    	}
    	return instance;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "+++DatabaseHelper create new database!!!");
        createTable(db);
    }
    
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        LogUtil.d(TAG, "+++updateDatabase,fromVersion:" + fromVersion + ",toVersion:" + toVersion);
        dropTable(db);
        createTable(db);
    }
    
    /**
     * getWritableDatabase may create or upgrade the file. Its failures leave mDatabase null
     * instead of propagating, so callers must cope with null and zero results.
     */
    public void openDataBase() {
        try {
            mDatabase = getWritableDatabase();
            LogUtil.d(TAG, "+++DatabaseHelper open database!!!");
        } catch (IllegalStateException ex) {
            mDatabase = null;
        } catch (SQLiteException ex) {
            mDatabase = null;
        }
    }
    
    /**
     * IF NOT EXISTS makes a repeat call harmless. _id INTEGER PRIMARY KEY aliases SQLite's rowid,
     * which insert returns and the per-item URI carries.
     */
    private void createTable(SQLiteDatabase db){
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD + "( "
                    + "_id INTEGER PRIMARY KEY," 
                    + "_data TEXT ," 
                    + "url TEXT , "
                    + "url_md TEXT ,"
                    + "singer_img TEXT,"
                    + "lyric_url TEXT , "
                    + "track_title TEXT,"
                    + "artist TEXT,"
                    + "album TEXT,"
                    + "file_type INTEGER , "
                    + "postfix TEXT ,"
                    + "total_bytes INTEGER,"
                    + "current_bytes INTEGER, "
                    + "save_path TEXT ,"
                    + "save_name TEXT,"
                    + "file_name TEXT,"
                    + "visibility INTEGER,"
                    + "control INTEGER,"
                    + "status INTEGER,"
                    + "added_time INTEGER,"
                    + "last_mod INTEGER ,"
                    + "scanned INTEGER ,"
                    + "bitrate TEXT ,"
                    + "song_id INTEGER "
                    + ");");
                    
        } catch (SQLException ex) {
            LogUtil.d(TAG, "++++couldn't create table in downloads database");
            // Rethrown so the open fails instead of going on without a table.
            throw ex;
        }
        
    }

    private void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        } catch (SQLException ex) {
            LogUtil.d(TAG, "++++ouldn't drop table in downloads database");
            throw ex;
        }
    }

    /**
     * Serves only code 4; a single-row URI, an unknown URI or an unusable database returns null.
     */
    public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs,String sortOrder) {
        Cursor ret = null;
        int matchTable = URI_MATCHER.match(url);

        LogUtil.d(TAG, "+++query,url:" + url + ",table:" + matchTable);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        if (mDatabase == null || !mDatabase.isOpen()){
            return null;
        }
        switch (matchTable) {
            case DOWNLOAD_ITEMS:{
                String orderBy;
                // A null or empty sort order falls back to newest first, by added_time.
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "added_time DESC";
                } else {
                    orderBy = sortOrder;
                }

                qb.setTables(TABLE_DOWNLOAD);

                if(selectionArgs != null){
                    int index = 0;
                    for(String str : selectionArgs){
                        LogUtil.d(TAG, "query string selectionArgs: " + selectionArgs[index]);
                        index++;
                    }
                }          
                // No grouping, having or limit is applied; selection and its arguments go to
                // SQLite unchanged.
                ret = qb.query(mDatabase,
                        projectionIn, 
                        selection,
                        selectionArgs,
                        null, 
                        null, 
                        orderBy,
                        null);

                if (ret != null) {
                    // CursorWrapper alone does not implement CrossProcessCursor, so the wrapper
                    // restores those calls.
                    ret = new ReadOnlyCursorWrapper(ret);
                }

            }
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Returns null when the row was not added. On success the table URI is notified here, after
     * insertInternal has already notified the new row's URI.
     */
    public Uri insert(Uri uri, ContentValues values){
        Uri retUri = insertInternal(uri, values);
        if (retUri != null) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return retUri;
    }
    
    
    /**
     * Only code 4 inserts. Any exception is printed and swallowed, and the method returns null.
     */
    private Uri insertInternal(Uri uri, ContentValues values) {
        Uri newUri = null;
        try {
            int match = URI_MATCHER.match(uri);

            LogUtil.d(TAG, "+++insertInternal,uri:" + uri + ",match:" + match);
            if (mDatabase == null || !mDatabase.isOpen()){
                return null;
            }

            switch (match) {
                case DOWNLOAD_ITEMS: {
                    long rowId = mDatabase.insert(TABLE_DOWNLOAD, "", values);
                    // SQLiteDatabase.insert returns -1 on failure, so only a real row id builds a
                    // URI.
                    if (rowId > 0) {
                        // Built from DBConfig's content URI rather than the incoming uri; row 7
                        // gives that base followed by "/7".
                        newUri = Uri.parse(DBConfig.DownloadItemColumns.getContentUri() + "/" + rowId);
                        mContext.getContentResolver().notifyChange(newUri, null);
                        LogUtil.d(TAG, "+++insert DOWNLOAD_ITEMS,newUri:" + newUri);
                    }
                    }                    
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newUri;
    }

    /**
     * Returns the count of changed rows. Both handled codes notify observers even when values is
     * empty and nothing changed.
     */
    public int update(Uri uri, ContentValues values, String whereClause, String[] whereArgs) {
        int numValues = 0;
        
        int matchTable = URI_MATCHER.match(uri);

        LogUtil.d(TAG, "+++update,uri:" + uri + ",match:" + matchTable);

        if (mDatabase == null || !mDatabase.isOpen()){
            return 0;
        }

        String myWhere = null;

        switch (matchTable) {
            case DOWNLOAD_ITEMS:
                // SQLiteDatabase.update rejects empty ContentValues, so an empty set skips the
                // call. Exceptions in this branch are swallowed and leave the count at 0.
                if (values.size() > 0) {
                    try{
                        numValues = mDatabase.update(TABLE_DOWNLOAD, values, whereClause, whereArgs);
                    }catch(Exception ex){
                    	ex.printStackTrace();
                    	
                    }
                }
                mContext.getContentResolver().notifyChange(uri, null);
                break;

            case DOWNLOAD_ITEM_ID:
               // Segment 1 is the id: ".../download/12" gives "12". whereClause and whereArgs are
               // ignored here. A non-numeric id throws from parseLong, and errors in this branch
               // reach the caller.
               String id = uri.getPathSegments().get(1);
                myWhere = "_id = " + Long.parseLong(id);
                if (values.size() > 0) {
                    LogUtil.d(TAG, "+++DOWNLOAD_ITEM_ID,update ,mywhere:" + myWhere);
                    numValues = mDatabase.update(TABLE_DOWNLOAD, values, myWhere, null);
                }
                mContext.getContentResolver().notifyChange(uri, null);
                break;

            default:
               LogUtil.d(TAG, "++unknown uri!");
                break;
        }

        return numValues;
    }

    /**
     * Only code 4 deletes. A null whereClause removes every row, and the method returns the count
     * of removed rows.
     */
    public int delete(Uri uri, String whereClause, String[] whereArgs){
        int numValues = 0;
        
        int matchTable = URI_MATCHER.match(uri);
        LogUtil.d(TAG, "+++delete,uri:" + uri);
        if (mDatabase == null || !mDatabase.isOpen()){
            return 0;
        }

        switch (matchTable) {
            case DOWNLOAD_ITEMS:
                numValues = mDatabase.delete(TABLE_DOWNLOAD, whereClause,whereArgs);
                mContext.getContentResolver().notifyChange(uri, null);
                break;

           default:
               break;
        }

        return numValues;
    }
    
    /**
     * Leaves mDatabase closed but non-null, so later calls see !isOpen and return null or zero.
     * The singleton keeps the same closed helper.
     */
    public void closeDataBase() {
        if (mDatabase == null) {
            return;
        }
        if (mDatabase.isOpen()) {
            try {
                mDatabase.close();
            } catch (Exception e) {
                mDatabase.close();
                LogUtil.e(TAG, "closeDataBase error");
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        closeDataBase();
    }
    
    /**
     * The constructor's cast requires the wrapped cursor to implement CrossProcessCursor, as
     * SQLite query cursors do. The three methods forward to it unchanged.
     */
    private class ReadOnlyCursorWrapper extends CursorWrapper implements CrossProcessCursor {
        private CrossProcessCursor mCursor;

        public ReadOnlyCursorWrapper(Cursor cursor) {
            super(cursor);
            mCursor = (CrossProcessCursor) cursor;
        }

        public void fillWindow(int position, CursorWindow window) {
            mCursor.fillWindow(position, window);
        }

        public CursorWindow getWindow() {
            return mCursor.getWindow();
        }

        @Override
        public boolean onMove(int oldPosition, int newPosition) {
            return mCursor.onMove(oldPosition, newPosition);
        }
    }

}
