/*
 * Value object whose equals and hashCode cover all five public fields, so two instances with the
 * same content match and hash alike; toString prints every field.
 */
package com.raltalix.qsapp.model.videoplay;

public class MagicInfo {
    //时间
    public long t;      //持续时间戳
    public float ti;      //持续时间
    //位置
    public MagicPoint p; //每个点上的时间戳
    //内容
    public String o;      //画笔为画面数据点，文字为文字字符串
    public String m;//字体或者贴图路径

    public MagicInfo() {
    }

    public MagicInfo(long time){
        this.t = time;
    }

    @Override
    public String toString() {
        return "MagicInfo{" +
                "t=" + t +
                ", ti=" + ti +
                ", p=" + p +
                ", o='" + o + '\'' +
                ", m='" + m + '\'' +
                '}';
    }

    /**
     * Floats are compared with Float.compare, so 0.0f and -0.0f are unequal and NaN equals NaN;
     * each nullable field matches when both sides are null.
     */
    @Override
    public boolean equals(Object other) {
        if(this == other){
            return true;
        }
        if(other == null || getClass() != other.getClass()){
            return false;
        }

        MagicInfo magicInfo = (MagicInfo)other;

        if(t != magicInfo.t){
            return false;
        }
        if(Float.compare(magicInfo.ti, ti) != 0){
            return false;
        }
        if(p != null ? !p.equals(magicInfo.p) : magicInfo.p != null){
            return false;
        }
        if(o != null ? !o.equals(magicInfo.o) : magicInfo.o != null){
            return false;
        }
        return m != null ? m.equals(magicInfo.m) : magicInfo.m == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit t into 32 bits by XORing its high and low halves, then mixes in each
        // remaining field with multiplier 31, using 0 for null.
        int result = (int)(t ^ (t >>> 32));
        result = 31 * result + (ti != +0.0f ? Float.floatToIntBits(ti) : 0);
        result = 31 * result + (p != null ? p.hashCode() : 0);
        result = 31 * result + (o != null ? o.hashCode() : 0);
        result = 31 * result + (m != null ? m.hashCode() : 0);
        return result;
    }
}
