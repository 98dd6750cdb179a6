/*
 * Binds SearchBirdfilm items to item_inner rows, each showing the item's name and a thumbnail that
 * Glide loads from getThumb(). AllSortRightAdapter makes one of these for each group to fill that
 * group's three-column grid.
 */
package com.solbetor.birdapp.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.SearchBirdfilm;

import java.util.List;

public class AllSortInnerAdapter extends RecyclerArrayAdapter<SearchBirdfilm> {

    public AllSortInnerAdapter(Context context) {
        super(context);
    }

    public AllSortInnerAdapter(Context context, SearchBirdfilm[] objects) {
        super(context, objects);
    }

    public AllSortInnerAdapter(Context context, List<SearchBirdfilm> objects) {
        super(context, objects);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // OnCreateViewHolder makes a holder for each new row, and setData runs on every bind.
        // Title and image are therefore set again whenever a recycled row shows a different item,
        // so no earlier content stays behind.
        return new BaseViewHolder<SearchBirdfilm>(parent, R.layout.item_inner) {
            @Override
            public void setData(SearchBirdfilm inner) {
                TextView title=$(R.id.text_title);
                title.setText(inner.getName());
                Glide.with(getContext())
                        .load(inner.getThumb())
                                .into((ImageView) $(R.id.avatar));

            }
        };
    }
}
