package com.norvinix.collegeex.db;

import java.util.Map;

/**
 * 数据库数据查询监听类
 */
public interface DbDataListener {
    /**
     * 回调数据返回
     */
    void setDbData(Map jsonData);
}
