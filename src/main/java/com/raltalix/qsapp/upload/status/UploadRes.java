package com.raltalix.qsapp.upload.status;

import java.util.Map;

/**
 * One local file for UploadFilesMgr, with the extra parameters its upload carries.
 */
public class UploadRes {

    public String resPath;
    public Map<String, String> extData;

    public UploadRes(String resPath, Map<String, String> extData) {
        this.resPath = resPath;
        this.extData = extData;
    }
}
