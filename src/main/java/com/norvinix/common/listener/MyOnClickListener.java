package com.norvinix.common.listener;

import android.view.View;

/**
 * Click on one of CommonDapter's click ids: the clicked view first, then the row view.
 */
public interface MyOnClickListener {
    void onItemClick(View clickedView, View itemView, int position);
}
