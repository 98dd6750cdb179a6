/*
 * Row view for one atlas search result: it inflates the result item layout, and each bind loads
 * the item's thumbnail with Glide and shows the item's name.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.SearchBirdfilm;

public class SearchBirdfilmResultViewHolder extends BaseViewHolder<SearchBirdfilm> implements View.OnClickListener {

    ImageView item_search_result_birdfilm_iv = $(R.id.item_search_result_birdfilm_iv);
    TextView item_search_result_birdfilm_tv = $(R.id.item_search_result_birdfilm_tv);

    /**
     * Owning activity, kept as the context for image loads.
     */
    SearchBirdfilmResultActivity activity;
    public SearchBirdfilmResultViewHolder( ViewGroup parent , SearchBirdfilmResultActivity activity) {
        super(parent, R.layout.item_search_result_birdfilm);
        this.activity = activity;
    }

    @Override
    public void setData(SearchBirdfilm data) {
        super.setData(data);
        // Glide is bound to the activity, so the image request follows that activity's lifecycle.
        Glide.with(activity).load(data.getThumb()).into(item_search_result_birdfilm_iv);
        item_search_result_birdfilm_tv.setText(data.getName());
    }

    @Override
    public void onClick(View v) {
        // setData never sets a click listener, so this runs only if something else wires one.
        switch (v.getId()) {
            default:
        }
    }
}
