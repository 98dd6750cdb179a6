/*
 * Renders one grid cell of the nearby-bird list: setData loads the bird's thumbnail with Glide and
 * shows its name, while taps on the whole cell reach the presenter's item click listener.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.NeabyBirdBean;

public class NearbyBirdViewHolder extends BaseViewHolder<NeabyBirdBean> implements View.OnClickListener {
    ImageView item_nearbybird_more_iv = $(R.id.item_nearbybird_more_iv);
    TextView item_nearbybird_more_tv = $(R.id.item_nearbybird_more_tv);
    public NearbyBirdViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_nearby_bird_more);
    }
    @Override
    public void setData(NeabyBirdBean data) {
        super.setData(data);
        Glide.with(getContext()).load(data.getThumb()).into(item_nearbybird_more_iv);
        item_nearbybird_more_tv.setText(data.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_nearbybird_more_iv:
                break;
        }
    }
}
