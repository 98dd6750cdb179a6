/*
 * Stands in for EasyRecyclerView's BaseViewHolder (com.jude:easyrecyclerview), which no registry
 * serves: a RecyclerView holder that inflates its row, finds views with $() and is given its item
 * through setData. Written from the app's holders.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    protected <T extends View> T $(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Called by RecyclerArrayAdapter on every bind of a data row.
     */
    public void setData(M data) {
    }
}
