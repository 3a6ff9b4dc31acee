package com.baidu.java;

/**
 * The SDK's own HashMap name; behaves as java.util.HashMap.
 */
public class HashMap<K, V> extends java.util.HashMap<K, V> {
    private static final long serialVersionUID = 1L;
}
