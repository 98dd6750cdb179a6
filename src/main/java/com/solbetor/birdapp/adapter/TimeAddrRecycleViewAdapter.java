/*
 * Binds NeabyBirdBean items into item_time_add_addr rows: a Glide thumbnail with a placeholder,
 * the name, three numeric fields, and a showAtlas view that opens IllustrationsDetailActivity for
 * the item's id.
 */
package com.solbetor.birdapp.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.NeabyBirdBean;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;

import java.util.List;

public class TimeAddrRecycleViewAdapter extends RecyclerArrayAdapter<NeabyBirdBean> {
    public TimeAddrRecycleViewAdapter(Context context, List<NeabyBirdBean> objects) {
        super(context, objects);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<NeabyBirdBean>(parent,R.layout.item_time_add_addr)
        {
            @Override
            public void setData(NeabyBirdBean data) {
                // The placeholder image shows while the thumbnail is loading or when no thumbnail
                // loads.
                Glide.with(getContext()).load(data.getThumb()).apply(new RequestOptions().placeholder(R.mipmap.avatarbackground)).into((ImageView) (($(R.id.thumb))));
                final TextView name=$(R.id.item_time_add_addr_name);
                name.setText(data.getName());
                final TextView count_times=$(R.id.count_times);
                // String.valueOf is needed because setText with an int would be read as a string
                // resource id.
                count_times.setText(String.valueOf(data.getCount_times()));
                final TextView count_birds=$(R.id.count_birds);
                count_birds.setText(String.valueOf(data.getCount_birds()));
                final TextView familiar_month=$(R.id.familiar_month);
                familiar_month.setText(String.valueOf(data.getFamiliar_month()));
                // The lambda captures this bind's data, so after a holder is rebound the click
                // opens the newly bound bird.
                $(R.id.showAtlas).setOnClickListener(view ->IllustrationsDetailActivity.startSelf(getContext(),data.getId()));
            }
        };
    }

}
