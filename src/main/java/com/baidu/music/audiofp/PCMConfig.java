package com.baidu.music.audiofp;

/**
 * How the native fingerprinting samples the audio. The server sends new values (error 22900)
 * when it needs the sample taken otherwise; the native code reads them from here.
 */
public class PCMConfig {
    public static int version;
    public static int mode;
    public static int channel_num;
    public static double bgn_time;
    public static double end_time;
    public static long bit_rate;
    public static long pcm_rate;
    public static long pcm_offset1;
    public static long pcm_offset2;
    public static long md5_bgn_time;
    public static long md5_end_time;
}
