package com.raltalix.qsapp.model;

/**
 * A sticker or gift placed on a video while editing: its place, size, turn and text.
 */
public class GiftEditInfo {
    public String giftId;
    public float xPosition;
    public float yPosition;
    public float width;
    public float height;
    public float scale;
    public float rotate;
    public boolean isFollow;
    public String text;
    public String textColor;
}
