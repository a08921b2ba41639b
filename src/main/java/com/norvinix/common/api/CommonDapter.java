/*
 * Adapts a list of JSONObject rows to a RecyclerView, inflating every row from one layout
 * resource. Binding is handed to MyBindViewListener with the row view, its JSON and position. Each
 * holder attaches click listeners to the constructor's view ids and long-click listeners to the
 * ids from setLongClickIds, then forwards events with its adapter position. Listeners and id
 * arrays are copied into a holder when it is created, so holders made earlier keep the values set
 * before them.
 */
package com.norvinix.common.api;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norvinix.common.listener.MyBindViewListener;
import com.norvinix.common.listener.MyItemLongClickListener;
import com.norvinix.common.listener.MyOnClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommonDapter extends RecyclerView.Adapter<CommonDapter.CommonViewHolder> {
    private Context mContext;
    private int layoutXml;
    private int[] theOnClickIds;
    private int[] theLongOnClickIds;
    /**
     * Starts empty; clear() sets it to null and RefreshDataSet replaces it.
     */
    private List<JSONObject> dataSet = new ArrayList<>();

    private MyBindViewListener myBindViewListener;
    private MyOnClickListener myOnClickListener;
    public MyItemLongClickListener myItemLongClickListener;

    public void setMyBindViewListener(MyBindViewListener myBindViewListener) {
        this.myBindViewListener = myBindViewListener;
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    public void setMyItemLongClickListener(MyItemLongClickListener myItemLongClickListener) {
        this.myItemLongClickListener = myItemLongClickListener;
    }

    public List<JSONObject> getDataSet() {
        return dataSet;
    }

    /**
     * Afterwards getItemCount gives 0 and getDataSet gives null until RefreshDataSet supplies a
     * new list.
     */
    public void clear() {
        if (dataSet != null) {
            dataSet.clear();
        }
        dataSet = null;
    }

    public void setLongClickIds(int... longClickIds) {
        this.theLongOnClickIds = longClickIds;
    }

    public CommonDapter(Context context, int layoutXml, int... onClickIds) {
        this.layoutXml = layoutXml;
        this.theOnClickIds = onClickIds;
        this.mContext = context;
    }

    /**
     * Any exception, such as an index out of range or a null list after clear, yields null.
     */
    public JSONObject getJson(int index) {
        try {
            return dataSet.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Swaps the list reference and notifies nothing, so rows change only once the caller triggers
     * a notify call.
     */
    public void RefreshDataSet(List<JSONObject> dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so the row root's layout_ attributes from the XML are not
        // applied.
        View view = View.inflate(viewGroup.getContext(), layoutXml, null);
        return new CommonViewHolder(view, myOnClickListener, myItemLongClickListener, theOnClickIds, theLongOnClickIds);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder viewHolder, int position) {
        if (myBindViewListener != null) {
            // Nothing is bound when no bind listener is set.
            myBindViewListener.onBindViewHolder(viewHolder.getView(), dataSet.get(position), position);
        }
    }


    @Override
    public int getItemCount() {
        if (dataSet == null) {
            return 0;
        } else {
            return dataSet.size();
        }
    }

    static class CommonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private View theView;
        private MyOnClickListener myOnClickListener;
        private MyItemLongClickListener myItemLongClickListener;


        public View getView() {
            return theView;
        }

        /**
         * One try wraps each loop: an id that findViewById cannot find throws, and the ids after
         * it in that array are skipped. Example: ids {a, missing, c} leave c without a listener.
         */
        public CommonViewHolder(View itemView, MyOnClickListener myOnClickListener, MyItemLongClickListener myItemLongClickListener, int[] theOnClickIds, int[] theLongOnClickIds) {
            super(itemView);
            theView = itemView;
            this.myOnClickListener = myOnClickListener;
            this.myItemLongClickListener = myItemLongClickListener;
            if (theOnClickIds != null) {
                try {
                    for (int id : theOnClickIds) {
                        itemView.findViewById(id).setOnClickListener(this);
                    }
                } catch (Exception ignored) {
                }
            }
            if (theLongOnClickIds != null) {
                try {
                    for (int id : theLongOnClickIds) {
                        itemView.findViewById(id).setOnLongClickListener(this);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (myOnClickListener != null) {
                // Arguments are the clicked child, then the row root; the long-click call takes
                // them in the reverse order.
                myOnClickListener.onItemClick(v, theView, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (myItemLongClickListener != null) {
                myItemLongClickListener.onItemLongClick(theView, v, this.getAdapterPosition());
            }
            // Returns true even without a listener, so every long press is consumed and no click
            // follows it.
            return true;
        }
    }
}
