/*
 * Plain holder of three public values; s starts at 1 while the other two start at zero.
 */
package com.raltalix.qsapp.model.videoplay;

public class ItemDisplayInfo {
    public float s = 1f;    //0.0 ~ 3.0
    public float r;      //0.0 ~ 360.0
    public int o;          //int 栈结构
}
