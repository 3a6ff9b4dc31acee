/*
 * Maps one phone book contact to a row of the person table, one row per phone number, with the
 * name, avatar, account uid and the registered and recommended flags.
 */
package com.raltalix.qsapp.model.friends;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A phone book entry: name, number and whether it is registered or was already recommended.
 */
@Table(name = "person")
public class Person implements Serializable {
    @Column(name = "number", isId = true)
    private String number;
    @Column(name = "name")
    private String name;
    @Column(name = "avatar")
    private String avatar;
    @Column(name = "uid")
    private String uid;
    /**
     * The field is named registered but its column is has_registered, so queries must use the
     * column name.
     */
    @Column(name = "has_registered")
    private int registered;
    /**
     * has_recommended is public and has no accessors, unlike the other columns.
     */
    @Column(name = "has_recommended")
    public int has_recommended;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public int getRegistered() {
        return registered;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }
}
