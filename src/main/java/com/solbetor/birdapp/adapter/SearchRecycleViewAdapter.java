/*
 * Shows a list of TestSearchBean items, each as an item_search_rv row whose only bound field is
 * the name text. It sets no click handling.
 */
package com.solbetor.birdapp.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.TestSearchBean;

import java.util.List;

public class SearchRecycleViewAdapter extends RecyclerArrayAdapter<TestSearchBean> {


    public SearchRecycleViewAdapter(Context context) {
        super(context);
    }

    public SearchRecycleViewAdapter(Context context, List<TestSearchBean> objects) {
        super(context, objects);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<TestSearchBean>(parent,R.layout.item_search_rv) {
            @Override
            public void setData(TestSearchBean data) {
                // The view is looked up through $ on every bind rather than kept in the holder.
                TextView name = $(R.id.item_srv_name);
                name.setText(data.getName());
            }

        };
    }
}
