package com.raltalix.qsapp.model.friendcircle;

import java.util.List;

/**
 * A named list of star users.
 */
public class StarList {
    public String name;
    public List<StarInfo> members;
}
