package com.raltalix.qsapp.model.log;

import java.util.List;

/**
 * A batch of file log events sent to the log service.
 */
public class FileReportEvent {
    private List<?> datas;

    public void setDatas(List<?> datas) {
        this.datas = datas;
    }
}
