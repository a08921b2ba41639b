/*
 * Callback receiving a success flag and optional values, such as message strings.
 */
package com.norvinix.collegeex.db;

/**
 * 通知类
 * status:true成功|false失败
 * obj:提示信息
 */
public interface DbOperatorListener {
    void NoticeDbStatus(boolean status, Object... obj);
}
