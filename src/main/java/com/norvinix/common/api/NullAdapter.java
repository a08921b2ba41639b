/*
 * Reports zero items, so the RecyclerView it is set on shows no rows; the blank-View holder
 * factory and the empty bind only satisfy the adapter's abstract methods.
 */
package com.norvinix.common.api;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Empty placeholder adapter set on a RecyclerView before its data arrives.
 */
public class NullAdapter extends RecyclerView.Adapter<NullAdapter.EmptyHolder> {

    public NullAdapter() {
    }

    @Override
    public EmptyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmptyHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(EmptyHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // With a count of zero, onBindViewHolder has nothing to bind.
        return 0;
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
