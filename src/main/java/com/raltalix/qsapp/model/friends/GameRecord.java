/*
 * Holds one friend's game state as a row of the gamerecord table keyed by uid: the eat status, the
 * IM status and the uuid of the game message. uid has no accessor, so only the constructors set
 * it.
 */
package com.raltalix.qsapp.model.friends;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Per friend game state kept by DbManager2: eat status, IM status and the game message uuid.
 */
@Table(name = "gamerecord")
public class GameRecord {
    @Column(name = "uid", isId = true)
    private long uid;
    @Column(name = "eat_status")
    private int eatStatus;
    @Column(name = "im_status")
    private int imStatus;
    @Column(name = "uuid")
    private String uuid;

    /**
     * xUtils builds entities by reflection when it reads rows, which needs this no-argument
     * constructor.
     */
    public GameRecord() {
    }

    public GameRecord(long uid, int eatStatus, int imStatus) {
        this.uid = uid;
        this.eatStatus = eatStatus;
        this.imStatus = imStatus;
    }

    /**
     * Chains to the three-argument form and then sets uuid; that form leaves uuid null.
     */
    public GameRecord(long uid, int eatStatus, int imStatus, String uuid) {
        this(uid, eatStatus, imStatus);
        this.uuid = uuid;
    }

    public int getEatStatus() {
        return eatStatus;
    }

    public void setEatStatus(int eatStatus) {
        this.eatStatus = eatStatus;
    }

    public int getImStatus() {
        return imStatus;
    }

    public void setImStatus(int imStatus) {
        this.imStatus = imStatus;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
