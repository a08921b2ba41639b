package com.norvinix.common.listener;

import android.view.View;

/**
 * Long press on one of CommonDapter's long-click ids: the row view first, then the pressed view
 * (the reverse of MyOnClickListener).
 */
public interface MyItemLongClickListener {
    void onItemLongClick(View itemView, View pressedView, int position);
}
