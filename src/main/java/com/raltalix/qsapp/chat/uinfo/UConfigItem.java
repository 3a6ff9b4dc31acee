/*
 * One user configuration entry, addressed by two keys, key1 and key2, with its value held as a
 * string.
 */
package com.raltalix.qsapp.chat.uinfo;

public class UConfigItem {
    public String key1 = null;
    public String key2 = null;
    public String value = null;

    @Override
    public String toString() {
        return "UConfigItem{" +
                "key1='" + key1 + '\'' +
                ", key2='" + key2 + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
