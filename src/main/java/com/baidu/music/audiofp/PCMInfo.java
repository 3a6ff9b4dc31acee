package com.baidu.music.audiofp;

import com.baidu.music.model.BaseObject;

import org.json.JSONObject;

/**
 * Fields stay as the strings the response sent; AudioFP.setPCMConfig converts them to numbers for
 * PCMConfig.
 */
class PCMInfo extends BaseObject {

    public String version;

    public String mode;

    public String channel_num;

    public String bit_rate;

    public String bgn_time;

    public String end_time;

    public String pcm_rate;

    public String pcm_offset1;

    public String pcm_offset2;

    public String md5_bgn;

    public String md5_end;

    @Override
    public long calculateMemSize() {
        // Counts characters rather than bytes, and null fields add 0. Example: version "1" and
        // bit_rate "128" add 4.
        long size = 0;
        size += (version == null ? 0 : version.length());
        size += (mode == null ? 0 : mode.length());
        size += (channel_num == null ? 0 : channel_num.length());
        size += (bit_rate == null ? 0 : bit_rate.length());
        size += (bgn_time == null ? 0 : bgn_time.length());
        size += (end_time == null ? 0 : end_time.length());
        size += (pcm_rate == null ? 0 : pcm_rate.length());
        size += (pcm_offset1 == null ? 0 : pcm_offset1.length());
        size += (pcm_offset2 == null ? 0 : pcm_offset2.length());
        size += (md5_bgn == null ? 0 : md5_bgn.length());
        size += (md5_end == null ? 0 : md5_end.length());
        return size;
    }

    @Override
    protected void parse(JSONObject json) {
        // optString gives an empty string for a missing key, so no field is null after parse, but
        // an empty one fails the number conversion in setPCMConfig.
        version = json.optString("version");
        mode = json.optString("mode");
        channel_num = json.optString("channel_num");
        bit_rate = json.optString("bit_rate");
        bgn_time = json.optString("bgn_time");
        end_time = json.optString("end_time");
        pcm_rate = json.optString("pcm_rate");
        pcm_offset1 = json.optString("pcm_offset1");
        pcm_offset2 = json.optString("pcm_offset2");
        md5_bgn = json.optString("md5_bgn");
        md5_end = json.optString("md5_end");
    }

    @Override
    public String toString() {
        return "PCMInfo [version=" + version + ", mode=" + mode + ", channel_num=" + channel_num + ", bit_rate="
                + bit_rate + ", bgn_time=" + bgn_time + ", end_time=" + end_time + ", pcm_rate=" + pcm_rate
                + ", pcm_offset1=" + pcm_offset1 + ", pcm_offset2=" + pcm_offset2 + ", md5_bgn=" + md5_bgn
                + ", md5_end=" + md5_end + "]";
    }

}
