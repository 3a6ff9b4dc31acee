package com.raltalix.qsapp.model.videotext;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A bullet text on video vkey, at index; sent to user toUid or group toGid. type 2 is the
 * user's own text.
 */
@Table(name = "videotext")
public class VideoText {
    @Column(name = "_id", isId = true, autoGen = true)
    public long _id;
    @Column(name = "vt_vkey")
    public String vkey;
    @Column(name = "vt_index")
    public int index;
    @Column(name = "vt_type")
    public int type;
    @Column(name = "vt_content")
    public String content;
    @Column(name = "vt_touid")
    public String toUid;
    @Column(name = "vt_togid")
    public String toGid;
}
