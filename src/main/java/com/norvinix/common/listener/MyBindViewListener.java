package com.norvinix.common.listener;

import android.view.View;

import org.json.JSONObject;

/**
 * Binds one row of CommonDapter: the row view, its JSONObject and its position.
 */
public interface MyBindViewListener {
    void onBindViewHolder(View itemView, JSONObject json, int position);
}
