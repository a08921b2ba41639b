/*
 * Holds a list of JSON rows plus an int type that defaults to 0; both setters return this, so they
 * can be chained.
 */
package com.norvinix.collegeex.bean;

import java.util.List;

import org.json.JSONObject;

public class LoadTypeBean {
    private List<JSONObject> list;
    private int type = 0;

    public List<JSONObject> getList() {
        return list;
    }

    public LoadTypeBean setList(List<JSONObject> list) {
        this.list = list;
        return this;
    }

    public int getType() {
        return type;
    }

    public LoadTypeBean setType(int type) {
        this.type = type;
        return this;
    }
}
