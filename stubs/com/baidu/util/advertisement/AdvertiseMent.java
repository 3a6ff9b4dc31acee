// Stand-in for the ad-insertion types of Baidu's native audio core (com.baidu.util.advertisement),
// which is not published; plain data holders written from the music SDK's calls.
package com.baidu.util.advertisement;

/**
 * One audio ad: its id, audio url and length.
 */
public class AdvertiseMent {
    public int adId;
    public String adUrl;
    public int adDuration;
}
