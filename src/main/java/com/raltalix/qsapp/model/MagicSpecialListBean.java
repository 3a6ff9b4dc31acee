package com.raltalix.qsapp.model;

import java.util.List;

/**
 * The magic effects on offer (words and pens) and their resources.
 */
public class MagicSpecialListBean {
    public Items items;
    public List<MagicEffectBean> effectList;

    public static class Items {
        public List<MagicData> mofazi;
        public List<MagicData> mohuanbi;
        public List<MagicData> texiao;
    }
}
