package com.raltalix.effect.effectimp;

/**
 * One sprite of an effect, as its config.json lists it: a picture (or an animation of frames laid
 * out in a grid) inside an atlas image, and where to draw it (over the screen, or over the face).
 * framePos holds x,y pairs in frame units; type 0 animates both axes, 1 only x, 2 only y, 3 none.
 */
public class ZZEffectTexCoorItem {

    public static final int ANCHOR_SCREEN = 0;
    public static final int ANCHOR_FACE = 1;

    private String name;
    private String image;
    private int type;
    private float speed;
    private int repeatStartFrame;
    private float[] framePos = new float[]{0f, 0f};
    private float leftRightMirror;
    private float topBottomMirror;
    private float widthPic;
    private float heightPic;
    private float widthTexture;
    private float heightTexture;
    private float startX;
    private float startY;
    /** Placement, normalized to the screen or to the face box. */
    private int anchor;
    private float x;
    private float y;
    private float w = 1f;
    private float h = 1f;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public float getSpeed() {
        return speed;
    }

    public int getRepeatStartFrame() {
        return repeatStartFrame;
    }

    public float[] getFramePos() {
        return framePos;
    }

    public float getLeftRightMirror() {
        return leftRightMirror;
    }

    public float getTopBottomMirror() {
        return topBottomMirror;
    }

    public float getWidthPic() {
        return widthPic;
    }

    public float getHeightPic() {
        return heightPic;
    }

    public float getWidthTexture() {
        return widthTexture;
    }

    public float getHeightTexture() {
        return heightTexture;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public int getAnchor() {
        return anchor;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }
}
