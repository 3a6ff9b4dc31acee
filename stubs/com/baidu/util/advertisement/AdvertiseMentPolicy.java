// Stand-in for the ad-insertion types of Baidu's native audio core (com.baidu.util.advertisement),
// which is not published; plain data holders written from the music SDK's calls.
package com.baidu.util.advertisement;

/**
 * How often ads may be inserted: after how many songs the first, how many per song, how long a
 * song counts, and the longest total ad time.
 */
public class AdvertiseMentPolicy {
    public int adpFirstInsertSongNum;
    public int adpSingalSongMaxCount;
    public int adpSingalSongValidTime;
    public int pMaxTotalTime;
}
