/*
 * A list adapter for plain strings. Each row inflates item_find_result and shows its string in the
 * content text view. The constructors pass an empty list, an array or a list of strings straight
 * to RecyclerArrayAdapter.
 */
package com.solbetor.birdapp.ui.homepage.findbird;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;

import java.util.List;

public class FindResultAdapter extends RecyclerArrayAdapter<String> {
    public FindResultAdapter(Context context) {
        super(context);
    }

    public FindResultAdapter(Context context, String[] objects) {
        super(context, objects);
    }

    public FindResultAdapter(Context context, List<String> objects) {
        super(context, objects);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // A new holder is created for each view type request; setData runs on every bind, so a
        // recycled row always gets the current string.
        return new BaseViewHolder<String>(parent, R.layout.item_find_result) {
            @Override
            public void setData(String data) {
                ((TextView) $(R.id.item_find_result_content)).setText(data);
            }
        };
    }
}
