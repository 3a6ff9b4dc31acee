package com.baidu.music.log.action;

/**
 * A click-log action: its action code and the full log url to send.
 */
public interface ILogAction {

    String getActionCode();

    String getUrl();
}
