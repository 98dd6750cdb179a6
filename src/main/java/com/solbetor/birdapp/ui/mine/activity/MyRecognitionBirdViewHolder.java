/*
 * Binds one upload card: its picture, its name and its species count, and keeps the sid of the
 * upload's first bird. The image's click listener is set once in the constructor and reads sid at
 * tap time, so it follows whichever card was bound last. A tap opens IllustrationsDetailActivity
 * for that sid unless sid is 0.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.ShiniaoBean;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;

public class MyRecognitionBirdViewHolder extends BaseViewHolder<ShiniaoBean> implements View.OnClickListener {
    /**
     * These views are looked up in field initialisers, which run after the super constructor has
     * inflated the layout, so the views already exist.
     */
    ImageView item_my_recognition_bird_iv = $(R.id.item_my_recognition_bird_iv);
    TextView name = $(R.id.name);
    TextView count = $(R.id.count);
    MyRecognitionBirdActivity activity;

    public MyRecognitionBirdViewHolder(ViewGroup parent, MyRecognitionBirdActivity activity) {
        super(parent, R.layout.item_my_recognition_bird);
        this.activity = activity;
        item_my_recognition_bird_iv.setOnClickListener(view -> {
            if (sid != 0) {
                IllustrationsDetailActivity.startSelf(getContext(), sid);
            }
        });
    }

    @Override
    public void setData(ShiniaoBean data) {
        super.setData(data);
        // Glide is tied to the activity rather than to the item view.
        Glide.with(activity).load(data.pic_path).into(item_my_recognition_bird_iv);
        name.setText(data.name);
        // For example, a bird_counts of 3 shows "(3种)".
        count.setText("(" + data.bird_counts + "种)");
        // birds must not be null. An empty list sets sid to 0, and the image tap then does
        // nothing.
        if (!data.birds.isEmpty()) {
            sid = data.birds.get(0).sid;
        } else {
            sid = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.name:

                break;

        }
    }

    // id of the first recognised bird, 0 when there is none
    int sid;


}
