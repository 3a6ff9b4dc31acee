package com.sankuai.xm.im.db;

/**
 * db结果常量
 *
 */
public class DBConst {

    /**
     * 数据插入数据库失败
     */
    public static final int ADD_FAILED = 2;

    /**
     * 数据插入数据库成功
     */
    public static final int ADD_SUCCESS = 1;


}
