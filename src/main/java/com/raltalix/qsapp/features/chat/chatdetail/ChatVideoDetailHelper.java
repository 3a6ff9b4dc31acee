package com.raltalix.qsapp.features.chat.chatdetail;

/**
 * Helper of ChatVideoActivity's video page; the activity creates it and calls nothing on it yet.
 */
public class ChatVideoDetailHelper {
}
