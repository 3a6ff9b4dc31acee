// Stand-in for the ad-insertion types of Baidu's native audio core (com.baidu.util.advertisement),
// which is not published; plain data holders written from the music SDK's calls.
package com.baidu.util.advertisement;

import java.util.List;

/**
 * The ads played together at one anchor.
 */
public class AdvertiseMentMulti {
    public Anchor adAnchor;
    public List<AdvertiseMent> adListAdvertiseMent;
}
