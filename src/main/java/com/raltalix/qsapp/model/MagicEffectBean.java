package com.raltalix.qsapp.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A downloadable magic effect resource and its version.
 */
@Table(name = "magiceffect")
public class MagicEffectBean {
    @Column(name = "name", isId = true)
    public String name;
    @Column(name = "url")
    public String url;
    @Column(name = "version")
    public String version;
}
