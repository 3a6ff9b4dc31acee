/*
 * Describes one magic effect, stored in the xUtils magicdata table with effectSourceId as the key.
 * isSelected and isEditing have no Column annotation, so xUtils keeps them out of the table.
 */
package com.raltalix.qsapp.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A magic effect: type 1 a magic word (mofazi), 2 a magic pen (mohuanbi).
 */
@Table(name = "magicdata")
public class MagicData {
    @Column(name = "effectSourceId", isId = true)
    public String effectSourceId;
    @Column(name = "effectId")
    public String effectId;
    @Column(name = "effectName")
    public String effectName;
    @Column(name = "effectColor")
    public String effectColor;
    @Column(name = "type")
    public int type;
    public boolean isSelected;
    public boolean isEditing;

    @Override
    public String toString() {
        // Leaves out effectColor, isSelected and isEditing.
        return "MagicData{effectSourceId=" + effectSourceId + ", effectId=" + effectId + ", effectName=" + effectName
                + ", type=" + type + "}";
    }
}
