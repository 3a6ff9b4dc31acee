package com.raltalix.qsapp.model.game;

import android.text.TextUtils;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.GameRecord;

/**
 * Keeps one NYED game video message per friend and game round, through the friend's
 * GameRecord: eat status 2 means the user started a game at that friend, IM status 2 means the
 * game message (uuid) for it is stored and waiting to be sent.
 */
public class GameManager {

    /**
     * The user starts (or has played) a game at friend uid.
     */
    public static void setGameEatStatus(String uid, int status) {
        DbManager2 db = DbManager2.getInstance();
        if (db != null) {
            db.setGameEatStatus(uid, status);
        }
    }

    public static void setGameIMStatus(String uid, int status) {
        DbManager2 db = DbManager2.getInstance();
        if (db != null) {
            db.setGameIMStatus(uid, status);
        }
    }

    public static void setGameIMMsgUuid(String uid, String uuid) {
        DbManager2 db = DbManager2.getInstance();
        if (db != null) {
            db.setGameMsgUuid(uid, uuid);
        }
    }

    /**
     * A game message to friend recver may be stored when none is pending for the friend, or when
     * it is the pending one itself.
     */
    public static boolean canSaveMsgToDb(long recver, String uuid) {
        GameRecord record = getRecord(recver);
        return record == null || record.getImStatus() != 2 || TextUtils.equals(record.getUuid(), uuid);
    }

    /**
     * Storing the game message ends the round: a played game (eat status 2) is set back to 1.
     */
    public static void checkToUpdateGameEatStatusToDB(String uid) {
        DbManager2 db = DbManager2.getInstance();
        if (db != null && db.getGameEatStatus(uid) == 2) {
            db.setGameEatStatus(uid, 1);
        }
    }

    /**
     * The eat-back button shows until the user starts a game at that friend (eat status 2).
     */
    public static boolean canShowEatBack(String uid) {
        DbManager2 db = DbManager2.getInstance();
        return db == null || db.getGameEatStatus(uid) != 2;
    }

    /**
     * Only the friend's current game message is sent.
     */
    public static boolean needSendIM(long recver, String uuid) {
        GameRecord record = getRecord(recver);
        return record == null || TextUtils.isEmpty(record.getUuid()) || TextUtils.equals(record.getUuid(), uuid);
    }

    private static GameRecord getRecord(long uid) {
        DbManager2 db = DbManager2.getInstance();
        return db == null ? null : db.getGameRecord(String.valueOf(uid));
    }
}
