// Stand-in for the ad-insertion types of Baidu's native audio core (com.baidu.util.advertisement),
// which is not published; plain data holders written from the music SDK's calls.
package com.baidu.util.advertisement;

/**
 * Where a group of ads is inserted into the song: a position index and a time in ms.
 */
public class Anchor {
    public int anchorPos;
    public int anchorTime;
}
