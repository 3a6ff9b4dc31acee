package com.raltalix.qsapp.model;

import java.io.Serializable;

/**
 * What a share shows: link, title and description.
 */
public class ShareMod implements Serializable {
    public String url;
    public String title;
    public String desc;
}
