/*
 * Callback interface whose single method dbInitLoad takes no arguments.
 */
package com.norvinix.collegeex.db;

/**
 * 初始化表数据回调监听
 */
public interface DbInitLoadListener {
    void dbInitLoad();
}
