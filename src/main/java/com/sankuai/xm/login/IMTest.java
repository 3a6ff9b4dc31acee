/*
 * Static debug switches for the IM connection. A test server address is kept in volatile fields
 * for callers to read. Event hooks log an IMTestData through ProtoLog, but only while sOpen is
 * true.
 */
package com.sankuai.xm.login;

import com.sankuai.xm.protobase.ProtoLog;

/**
 * IM连接调试: 可指定测试服务器地址(优先于环境配置), 并输出连接过程事件.
 */
public class IMTest {

    public static class IMTestData {
        public String msg;
        public String ip;
        public String port;

        public IMTestData(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            // Prints msg alone, or msg followed by a space and ip:port when an ip is set.
            return msg + (ip != null ? " " + ip + ":" + port : "");
        }
    }

    private static volatile boolean sOpen = false;
    private static volatile String sTestIp = null;
    private static volatile int sTestPort = 0;

    public static void setIsOpen(boolean open) {
        sOpen = open;
    }

    /** 指定测试服务器, ip 为 null 时恢复使用环境配置 */
    public static void setTestAddress(String ip, int port) {
        // ip and port are two separate volatile writes, so a reader may briefly see the new ip
        // with the old port.
        sTestIp = ip;
        sTestPort = port;
    }

    public static String getTestIp() {
        return sTestIp;
    }

    public static int getTestPort() {
        return sTestPort;
    }

    public static void onIMRestart(IMTestData data) {
        print("restart", data);
    }

    public static void onIMStop(IMTestData data) {
        print("stop", data);
    }

    public static void onIMMsg(IMTestData data) {
        print("msg", data);
    }

    public static void onIMError(IMTestData data) {
        print("error", data);
    }

    private static void print(String type, IMTestData data) {
        // While the switch is off, events are discarded without being formatted.
        if (sOpen) ProtoLog.log("IMTest." + type + ": " + data);
    }
}
