package com.raltalix.qsapp.model;

import java.util.HashMap;
import java.util.Map;

/**
 * An Aliyun OSS STS token for a direct upload. uploadType 2 uploads a video, 1 an image
 * (thumb); it picks the bucket, the content type and the callback variables.
 */
public class AliyunToken {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String expiration;
    public String videoBucket;
    public String imageBucket;
    public int uploadType;
    public Map<String, String> callbackVars;

    public String getBucket() {
        return uploadType == 2 ? videoBucket : imageBucket;
    }

    public String getContentType() {
        return uploadType == 2 ? "video/mp4" : "image/jpeg";
    }

    public Map<String, String> getVideoVars(String videoKey) {
        return vars(videoKey, 2);
    }

    public Map<String, String> getThumbVars(String imageKey) {
        return vars(imageKey, 1);
    }

    private static Map<String, String> vars(String key, int type) {
        Map<String, String> vars = new HashMap<>();
        vars.put("x:key", key);
        vars.put("x:type", String.valueOf(type));
        return vars;
    }
}
