package com.raltalix.qsapp.statis.model;

/**
 * The device state: the network type name.
 */
public class StateMetrics implements IMetrics {
    public String network;
}
