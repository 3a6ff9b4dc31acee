package com.raltalix.qsapp.log;

/**
 * The lock of the log files: writing an event (LogStorage) and reading a file for sending
 * (FileLogSender) hold LogSender.class, so a send never sees half a line.
 */
public final class LogSender {
    private LogSender() {
    }
}
