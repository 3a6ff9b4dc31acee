package com.raltalix.qsapp.utils;

import tv.danmaku.ijk.media.player.ffmpeg.Mp4DescTools;

/**
 * Thin static wrapper over the native Mp4DescTools calls.
 */
public final class Mp4DescToolsWarp {

    static {
        // Runs once, when the class is first used. A missing library fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("ijkplayer");
        System.loadLibrary("ijksdl");
    }

    /**
     * 向mp4文件写描述信息
     * @param inFile  音视频路径
     * @param desc    描述信息
     * @param outFile 保存路径
     * @return        处理结果
     */
    public static int write(String inFile, String desc, String outFile) {
        return Mp4DescTools.write(inFile, desc, outFile);
    }

    /**
     * 读mp4文件描述信息
     * @param filePath 音视频路径
     * @return         描述信息
     */
    public static String read(String filePath) {
        return Mp4DescTools.read(filePath);
    }

    /**
     * 将m3u8使用的ts文件转换成mp4格式
     * @param inFile  ts 文件路径
     * @param outFile 保存路径
     * @return        处理结果
     */
    public static int changem3u8Tomp4(String inFile, String outFile) {
        return Mp4DescTools.changem3u8Tomp4(inFile, outFile);
    }

    /**
     *
     * @param vPath  视频文件路径
     * @param aPath  音频文件路径
     * @param vMute  是否静音视频
     * @param aMute  是否静音音频
     * @param logo   logo文件的路径
     * @param speed  视频倍速
     * @param sPath  新视频保存路径
     * @param x      横坐标
     * @param y      纵坐标
     * @return       处理结果，<0：失败
     */
    public static int mixtureToMp4(String vPath, String aPath,
                                   int vMute, int aMute,
                                   String logo,
                                   float speed, String sPath,
                                   int x, int y) {
        // Forwards to changeSpecialEffects with the arguments in the same order. A result below 0
        // means failure.
        return Mp4DescTools.changeSpecialEffects(vPath, aPath, vMute, aMute, logo, speed, sPath, x, y);
    }
}
