/*
 * Adapter that shows plain strings as tappable chips: each row inflates item_find_bird and puts
 * its string into the row's text view. The constructors hand any initial items straight to
 * RecyclerArrayAdapter. SearchUsrActivity uses it for both its hot list and its history list.
 */
package com.solbetor.birdapp.ui.homepage.findbird;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;

import java.util.List;

public class FindAdapter extends RecyclerArrayAdapter<String> {
    public FindAdapter(Context context) {
        super(context);
    }

    public FindAdapter(Context context, String[] objects) {
        super(context, objects);
    }

    public FindAdapter(Context context, List<String> objects) {
        super(context, objects);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<String>(parent, R.layout.item_find_bird) {
            @Override
            public void setData(String content) {
                // The base call runs first, then the string is written into the row's text view.
                super.setData(content);
                TextView textView = $(R.id.item_find_bird_content);
                textView.setText(content);
            }
        };
    }
}
