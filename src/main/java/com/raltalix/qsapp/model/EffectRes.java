/*
 * A downloadable camera effect that is both parsed from JSON with Gson and stored by xUtils in the
 * effect table. Each annotated field uses the same name for its JSON key and its column; version,
 * tip and _id have no SerializedName, so Gson uses their field names. Fields are private, and
 * several have only a setter here, so their values are read only through the database or JSON.
 */
package com.raltalix.qsapp.model;

import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A downloadable camera effect resource of a category; epath is where it was unpacked.
 */
@Table(name = "effect")
public class EffectRes {
    /**
     * autoGen is false, so xUtils assigns no id: set_id must be called before a row is saved.
     */
    @Column(name = "_id", isId = true, autoGen = false)
    private int _id;
    @Column(name = "e_id")
    @SerializedName("e_id")
    private String eid;
    /**
     * Where the resource was unpacked on this device.
     */
    @Column(name = "e_path")
    @SerializedName("e_path")
    private String epath;
    /**
     * Stored as a boolean column, unlike resIsfacerec, which is an int.
     */
    @Column(name = "e_loadface")
    @SerializedName("e_loadface")
    private boolean eloadface;
    /**
     * Has only a setter in this class.
     */
    @Column(name = "version")
    private String version;
    @Column(name = "category_id")
    @SerializedName("category_id")
    private String categoryId;
    @Column(name = "category_name")
    @SerializedName("category_name")
    private String categoryName;
    @Column(name = "category_icon")
    @SerializedName("category_icon")
    private String categoryIcon;
    @Column(name = "category_orderby")
    @SerializedName("category_orderby")
    private String categoryOrderby;
    @Column(name = "res_id")
    @SerializedName("res_id")
    private String resId;
    @Column(name = "res_name")
    @SerializedName("res_name")
    private String resName;
    /**
     * An int flag kept as received; no meaning is given to its values here.
     */
    @Column(name = "res_isfacerec")
    @SerializedName("res_isfacerec")
    private int resIsfacerec;
    /**
     * Both the JSON key and the column are named tip.
     */
    @Column(name = "tip")
    private String tip;
    @Column(name = "res_icon")
    @SerializedName("res_icon")
    private String resIcon;
    @Column(name = "res_type")
    @SerializedName("res_type")
    private String resType;
    /**
     * The download location of the resource, kept beside its MD5 and timestamp.
     */
    @Column(name = "res_url")
    @SerializedName("res_url")
    private String resUrl;
    @Column(name = "res_stype")
    @SerializedName("res_stype")
    private int resStype;
    @Column(name = "res_sourcename")
    @SerializedName("res_sourcename")
    private String resSourcename;
    /**
     * Stored only: no getter reads it in this class.
     */
    @Column(name = "res_md5")
    @SerializedName("res_md5")
    private String resMd5;
    /**
     * A long, unlike the string orderby fields around it.
     */
    @Column(name = "res_timestamp")
    @SerializedName("res_timestamp")
    private long resTimestamp;
    @Column(name = "res_orderby")
    @SerializedName("res_orderby")
    private String resOrderby;

    /**
     * The row id that autoGen = false leaves to the caller.
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getEpath() {
        return epath;
    }

    public void setEpath(String epath) {
        this.epath = epath;
    }

    public boolean isEloadface() {
        return eloadface;
    }

    public void setEloadface(boolean eloadface) {
        this.eloadface = eloadface;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public String getCategoryOrderby() {
        return categoryOrderby;
    }

    public void setCategoryOrderby(String categoryOrderby) {
        this.categoryOrderby = categoryOrderby;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public int getResIsfacerec() {
        return resIsfacerec;
    }

    public void setResIsfacerec(int resIsfacerec) {
        this.resIsfacerec = resIsfacerec;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getResIcon() {
        return resIcon;
    }

    public void setResIcon(String resIcon) {
        this.resIcon = resIcon;
    }

    /**
     * resType, resStype, resSourcename, resMd5, resTimestamp and resOrderby have setters only.
     */
    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setResStype(int resStype) {
        this.resStype = resStype;
    }

    public void setResSourcename(String resSourcename) {
        this.resSourcename = resSourcename;
    }

    public void setResMd5(String resMd5) {
        this.resMd5 = resMd5;
    }

    /**
     * Stored as given; nothing here converts its unit.
     */
    public void setResTimestamp(long resTimestamp) {
        this.resTimestamp = resTimestamp;
    }

    public void setResOrderby(String resOrderby) {
        this.resOrderby = resOrderby;
    }
}
