package com.raltalix.qsapp.model.music;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A background music track kept by DbManager2; id -1 means no music.
 */
@Table(name = "music")
public class Music {
    @Column(name = "_id", isId = true, autoGen = false)
    public int id;
    @Column(name = "ms_url")
    public String url;
    @Column(name = "ms_for_app")
    public int forApp;
    @Column(name = "ms_is_show")
    public int isShow;
}
