package com.raltalix.qsapp.log.model;

import com.raltalix.qsapp.log.FileLogSender;

/**
 * When stored logs may be sent on one network type; duration (ms) is the least time between two
 * successful sends for the SCHEDULE policy.
 */
public class SenderPolicyModel {
    public FileLogSender.TimePolicy timePolicy;
    public long duration;

    public SenderPolicyModel(FileLogSender.TimePolicy timePolicy, long duration) {
        this.timePolicy = timePolicy;
        this.duration = duration;
    }
}
