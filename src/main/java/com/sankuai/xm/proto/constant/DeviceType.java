/*
 * Device kinds as single-bit byte masks, with helpers that build masks of all devices or of all
 * devices but some.
 */
package com.sankuai.xm.proto.constant;


public class DeviceType {

    static public final byte APP = 0x1;

    static public final byte WEB = 0x1 << 1;

    static public final byte PC = 0x1 << 2;


    static public byte allDeviceType() {
        // ~0 is -1, so all eight bits are set, including APP, WEB and PC.
        return ~0;
    }

    static public byte excludeDeviceType(byte exclude) {
        // Sets every bit except those in exclude; for example, excluding PC (4) gives 0xFB, which
        // keeps APP and WEB.
        return (byte) ~exclude;
    }
}
