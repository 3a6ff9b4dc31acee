package com.baidu.music.model;

import java.io.Serializable;
import java.util.List;

/**
 * The per-phone list of flow products, serialized to the "flow" cache file.
 */
public class FlowObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<FlowProduct> mList;

    public FlowObject(List<FlowProduct> list) {
        mList = list;
    }
}
