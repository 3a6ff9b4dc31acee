/*
 * Row type for the xUtils database table videoeffecturlinfo, pairing a video key with a zip url;
 * _id is generated by the database on insert.
 */
package com.raltalix.qsapp.model.videoplay;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "videoeffecturlinfo")
public class VideoEffectUrlInfo {
    @Column(name = "_id", isId = true, autoGen = true)
    public int _id;
    @Column(name = "videoKey")
    public String videoKey;
    @Column(name = "zipurl")
    public String zipurl;

    public VideoEffectUrlInfo(){
    }

    public VideoEffectUrlInfo(String videoKey, String zipurl){
        this.videoKey = videoKey;
        this.zipurl = zipurl;
    }

}
