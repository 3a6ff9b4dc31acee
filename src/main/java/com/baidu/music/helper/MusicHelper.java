/*
 * Chooses the endpoint URLs for song requests, hashes a song's request URL, clamps page sizes and
 * assembles file names for downloads.
 */
package com.baidu.music.helper;

import com.baidu.utils.FileUtil;
import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;

public class MusicHelper {

    public static String getMusicUrl(int type, boolean isHigh) {
        String url = null;
        // isHigh switches to https only for types 2 and 1. Any other type falls through to the
        // http baseInfo URL even when isHigh is true.
        if (isHigh) {
            if (type == 2) {
                url = "https://openapi.baidu.com/rest/2.0/music/song/down?";
            } else if (type == 1) {
                url = "https://openapi.baidu.com/rest/2.0/music/song/getInfos?";
            }
            if (!TextUtil.isEmpty(url)) {
                return url;
            }
        }
        if (type == 2) {
            url = "http://openapi.baidu.com/rest/2.0/music/song/down?";
        } else if (type == 1) {
            url = "http://openapi.baidu.com/rest/2.0/music/song/getInfos?";
        } else {
            url = "http://openapi.baidu.com/rest/2.0/music/song/baseInfo?";
        }
        return url;
    }

    public static String getSongUrlDigest(long songId, int type, String bitrate) {
        // A bitrate above 128 selects the https URL. For example, type 2, bitrate "320" and song
        // 42 give the https down URL followed by "&songid=42", which is then MD5-hashed. A
        // non-numeric bitrate makes parseInt throw NumberFormatException.
        String url = getMusicUrl(type, Integer.parseInt(bitrate) > 128) + "&songid="
                + Long.toString(songId);
        String digest = MD5Util.encode(url);
        return digest;
    }

    public static int getPageSize(int size) {
        int pageSize = size;
        // Clamps the size to at most 100 and replaces a non-positive size with 10. For example, 0
        // or -5 become 10, 150 becomes 100, and 30 stays 30.
        if (pageSize <= 0) {
            pageSize = 10;
        } else if (pageSize >= 100) {
            pageSize = 100;
        }
        return pageSize;
    }

    public static String generateFileName(String artist, String album,
                                          String song, String quality, String extern) {
        String name = "";
        // Each part is joined with "-" only when something comes before it, and an artist of 50+
        // characters, an album of 30+ or a song of 50+ is dropped. For example, artist "A", no
        // album, song "S", quality "128" and extern ".mp3" give "A-S-128.mp3" before filtering;
        // extern is appended with no dash.
        if (!TextUtil.isEmpty(artist) && artist.length() < 50) {
            name = (name + artist);
        }
        if (!TextUtil.isEmpty(album) && album.length() < 30) {
            if (!TextUtil.isEmpty(name)) {
                name += "-";
            }
            name += album;
        }
        if (!TextUtil.isEmpty(song) && song.length() < 50) {
            if (!TextUtil.isEmpty(name)) {
                name += "-";
            }
            name += song;
        }
        if (!TextUtil.isEmpty(quality)) {
            if (!TextUtil.isEmpty(name)) {
                name += "-";
            }
            name += quality;
        }
        if (!TextUtil.isEmpty(extern)) {
            name = name + extern;
        }
        return FileUtil.filterFileName(name);
    }
}
