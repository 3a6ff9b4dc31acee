package com.raltalix.qsapp.model.friendcircle;

import java.io.Serializable;

/**
 * A reward to give on friend circle item msgId of user fuid, kept while its payment runs
 * (key_request_param_cache) and then sent by FcRewardTask.
 */
public class FcRewardParame implements Serializable {
    public String fuid;
    public int msgId;
    public int rewardAmount;
}
