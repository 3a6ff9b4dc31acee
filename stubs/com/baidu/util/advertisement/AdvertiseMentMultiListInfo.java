// Stand-in for the ad-insertion types of Baidu's native audio core (com.baidu.util.advertisement),
// which is not published; plain data holders written from the music SDK's calls.
package com.baidu.util.advertisement;

import java.util.List;

/**
 * A song source with the ad groups to insert into it.
 */
public class AdvertiseMentMultiListInfo {
    public String mediaUrl;
    public int mediaDuration;
    public List<AdvertiseMentMulti> adListAdvertiseMentMulti;
}
