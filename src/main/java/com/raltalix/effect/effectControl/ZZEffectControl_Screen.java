/*
 * Builds 3x3 texture matrices that select a region of a texture for a named sprite looked up in
 * ZZEffectTextureManager. texMatrixWithItemName derives scale, mirror and start-offset values from
 * the sprite item, then picks a plain or a frame-animated builder by the item's type. For animated
 * types, getFrameOffset turns elapsed time into a frame index and reads that frame's position from
 * the item's framePos pairs. Each builder multiplies a scale and mirror matrix by a translation
 * matrix.
 */
package com.raltalix.effect.effectControl;

import com.raltalix.effect.effectimp.ZZEffectTexCoorItem;
import com.raltalix.effect.effectimp.ZZEffectTextureManager;
import com.raltalix.effect.model.Matrix3;
import com.raltalix.effect.model.Vector2;

public class ZZEffectControl_Screen extends ZZEffectControl{
    //没有精灵帧时返回(-1，-1)
    private Vector2 getFrameOffset(float time, String effectSprite) {
        Vector2 vector2 = new Vector2(-1.0f, -1.0f);
        if (effectSprite != null && !"".equals(effectSprite.trim())) {
            ZZEffectTexCoorItem texCoorItem = ZZEffectTextureManager.getZZEffectTextureManager().getTexCoorByName(effectSprite);
            if (texCoorItem != null) {
                //精灵帧正常播放的起始帧
                int indexOfFrames = texCoorItem.getRepeatStartFrame();
                // framePos stores x,y pairs, so 10 floats give 5 frames.
                int frameCount = texCoorItem.getFramePos().length / 2;
                //每帧时长(s); 如果帧速小于0.002 默认帧速12
                float frameTime = 1.0f / (texCoorItem.getSpeed() < 0.002f ? 12.0f : texCoorItem.getSpeed());
                float[] texCoorEx = texCoorItem.getFramePos();

                int indexOfMatrix;
                //精灵帧正常播放的起始帧
                if (indexOfFrames * frameTime > time) {
                    // Before the repeat start, frames play from zero; e.g. speed 10 gives
                    // frameTime 0.1, repeatStartFrame 2 and time 0.15 give floor(1.5) = 1, so
                    // frame 1.
                    indexOfMatrix = (int)Math.floor(time / frameTime) % frameCount;
                } else {
                    // After that, playback loops over frames repeatStartFrame to the last one;
                    // with 5 frames and time 1.25, floor(12.5) = 12, (12 - 2) % 3 = 1, so the
                    // index is 3 and the method reads texCoorEx[6] and texCoorEx[7].
                    indexOfMatrix = indexOfFrames + ((int)Math.floor(time / frameTime) - indexOfFrames) % (frameCount - indexOfFrames);
                }
                vector2.one = texCoorEx[2 * indexOfMatrix];
                vector2.two = texCoorEx[2 * indexOfMatrix + 1];
            }
        }
        return vector2;
    }

    //根据精灵帧信息生成对应纹理矩阵
    public Matrix3 texMatrixWithItemName(String effectSprite, float time) {
        // Returned unchanged when the name is null or blank or has no item.
        Matrix3 matrix = new Matrix3();
        if (effectSprite != null && !"".equals(effectSprite.trim())) {
            ZZEffectTexCoorItem texCoorItem = ZZEffectTextureManager.getZZEffectTextureManager().getTexCoorByName(effectSprite);
            if (texCoorItem != null) {
                //根据精灵帧信息生成对应纹理矩阵
                int type = texCoorItem.getType();

                float lrMirror = texCoorItem.getLeftRightMirror();
                // A mirror value of 0 is treated as 1 (not mirrored), so the scale never collapses
                // to zero.
                if (lrMirror == 0) {
                    lrMirror = 1.0f;
                }

                float tbMirror = texCoorItem.getTopBottomMirror();
                if (tbMirror == 0) {
                    tbMirror = 1.0f;
                }

                // Fraction of the texture covered by the picture, e.g. 256 / 1024 ≈ 0.25; eps
                // keeps a zero texture size from dividing by zero.
                float widthScale = texCoorItem.getWidthPic() / (texCoorItem.getWidthTexture() + eps);
                float heightScale = texCoorItem.getHeightPic() / (texCoorItem.getHeightTexture() + eps);

                // Start offsets as fractions of the texture size; only type 3 uses both, and types
                // 1 and 2 keep one of them.
                float xPos = texCoorItem.getStartX() / (texCoorItem.getWidthTexture() + eps);
                float yPos = texCoorItem.getStartY() / (texCoorItem.getHeightTexture() + eps);

                if (type == 3) {
                    matrix = buildPlainTexMatrix(widthScale, heightScale, lrMirror, tbMirror, xPos, yPos);
                } else {
                    Vector2 texIndex = getFrameOffset(time, effectSprite);
                    matrix = buildMirroredTexMatrix(texIndex, widthScale, heightScale, lrMirror, tbMirror, xPos, yPos, type);
                }
            }
        }
        return matrix;
    }

    /**
     * A mirror of -1 adds (1 - (-1)) * 0.5 = 1 frame before scaling, which shifts the flipped
     * region back over its own frame. Type 0 and unknown types replace both offsets with the frame
     * position, type 1 replaces only x and keeps the startY-based yPos, and type 2 replaces only
     * y.
     */
    private Matrix3 buildMirroredTexMatrix(Vector2 texIndex, float widthScale, float heightScale,
                                           float lrMirror, float tbMirror, float xPos, float yPos, int type) {
        float[] dMatrix3 = {widthScale * lrMirror, 0.0f, 0.0f, 0.0f, heightScale * tbMirror, 0.0f, 0.0f, 0.0f, 1.0f};
        Matrix3 m1 = new Matrix3(dMatrix3);

        switch (type) {
            case 0:
                xPos = (texIndex.one + (1.0f - lrMirror) * 0.5f) * widthScale;
                yPos = (texIndex.two + (1.0f - tbMirror) * 0.5f) * heightScale;
                break;

            case 1:
                xPos = (texIndex.one + (1.0f - lrMirror) * 0.5f) * widthScale;
                break;

            case 2:
                yPos = (texIndex.two + (1.0f - tbMirror) * 0.5f) * heightScale;
                break;

            default:
                xPos = (texIndex.one + (1.0f - lrMirror) * 0.5f) * widthScale;
                yPos = (texIndex.two + (1.0f - tbMirror) * 0.5f) * heightScale;
                break;
        }

        //单位矩阵 + 位移
        float[] translate = {1.0f, 0.0f, xPos, 0.0f, 1.0f, yPos, 0.0f, 0.0f, 1.0f};
        Matrix3 m2 = new Matrix3(translate);
        return m1.mul(m2);
    }

    /**
     * Used for type 3: a fixed region at startX and startY, with no time-based frame.
     */
    private Matrix3 buildPlainTexMatrix(float widthScale, float heightScale,
                                        float lrMirror, float tbMirror, float xPos, float yPos) {
        float[] dMatrix3 = {widthScale * lrMirror, 0.0f, 0.0f, 0.0f, heightScale * tbMirror, 0.0f, 0.0f, 0.0f, 1.0f};
        Matrix3 m1 = new Matrix3(dMatrix3);

        //单位矩阵 + 位移
        float[] translate = {1.0f, 0.0f, xPos, 0.0f, 1.0f, yPos, 0.0f, 0.0f, 1.0f};
        Matrix3 m3 = new Matrix3(translate);

        return m1.mul(m3);
    }

    /**
     * Guard added to texture sizes so that a zero width or height never divides by zero.
     */
    private static final float eps = 0.00001f;
}
