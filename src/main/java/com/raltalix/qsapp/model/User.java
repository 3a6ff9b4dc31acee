/*
 * Stores user details in the xUtils user table, keyed by uid. Only the nine Column fields, uid
 * through needifcode, are written to the table. token and the flags below exist only in the object
 * itself and in its serialized forms.
 */
package com.raltalix.qsapp.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The logged-in user (held by Account as JSON) and the user details DbManager2 stores.
 */
@Table(name = "user")
public class User implements Serializable {
    @Column(name = "uid", isId = true)
    public String uid;
    @Column(name = "username")
    public String username;
    @Column(name = "headurl")
    public String headurl;
    @Column(name = "sex")
    public String sex;
    @Column(name = "phone")
    public String phone;
    @Column(name = "pagebgurl")
    public String pagebgurl;
    @Column(name = "modifytime")
    public String modifytime;
    @Column(name = "fifcode")
    public String fifcode;
    @Column(name = "needifcode")
    public boolean needifcode;
    /**
     * Fields from here down have no Column annotation, so they are not written to the user table.
     */
    public String token;
    public int isunamevalid;
    public int issetpaypwd;
    public int isbindalipay;
    public int matchphone;
    public int dealreqway;
    public int is_recommend;
    public int onlineStatus;
    public String push_fcat;
    public String push_fcp;
    public String push_fcd;
    public String myifcode;
    public String myincode;
    public String fincode;
    public String mypage;
    public String schoolId;
    public String schoolName;
    public String effect_v;
    public int nyed;

    /**
     * Whether the NYED game is open to this user.
     */
    public boolean isNyed() {
        // Only the value 1 counts as open; 0 or any other number means closed.
        return nyed == 1;
    }
}
