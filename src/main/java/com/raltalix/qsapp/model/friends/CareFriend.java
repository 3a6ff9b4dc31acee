package com.raltalix.qsapp.model.friends;

import java.io.Serializable;

/**
 * A friend on a user's most-cared list.
 */
public class CareFriend implements Serializable {
    public String uid;
    public String username;
    public String headurl;
}
