/*
 * Shows the publish form's images full screen in a swipeable pager, with a "current / total"
 * counter and buttons to close or delete. The rows and the start index arrive through the Intent
 * from PublishActivity.start. A delete posts the delete event with the visible index, and
 * PublishActivity removes the same image from its own lists. This screen then removes the image
 * from its own copy and rebuilds the pager, or closes when only one image was left.
 */
package com.solbetor.birdapp.ui.homepage.publish;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelronex.frame.base.activity.BaseActivity;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.PublishRequest;
import com.solbetor.birdapp.view.ExtendedViewPager;
import com.solbetor.birdapp.view.TouchImageView;

import java.util.ArrayList;

public class PublishImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    ExtendedViewPager viewPager;
    ArrayList<PublishRequest> publishRequests;
    /**
     * Index of the visible page, kept current by onPageSelected so that delete acts on that page.
     */
    int showPosition;
    TextView sizeTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_images;
    }

    public static void start(Context context, int position, ArrayList<PublishRequest> requests) {
        Intent intent = new Intent(context, PublishImageActivity.class);
        intent.putExtra("position", position);
        intent.putParcelableArrayListExtra("data", requests);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        super.init();
        viewPager = findViewById(R.id.publish_images_vp);
        sizeTv = findViewById(R.id.publish_images_size);
        final int position = getIntent().getIntExtra("position", 0);
        publishRequests = getIntent().getParcelableArrayListExtra("data");
        viewPager.setAdapter(getAdapter());
        viewPager.addOnPageChangeListener(this);
        // Keeps every page alive, so no page is rebuilt while swiping.
        viewPager.setOffscreenPageLimit(publishRequests.size());
        showPosition = position;
        sizeTv.setText(String.format("%s / %s", position == 0 ? position + 1 : position, publishRequests.size()));
        setOnClickListener(this, R.id.publish_images_close,R.id.publish_images_delete);
        viewPager.setCurrentItem(position);
    }

    public PagerAdapter getAdapter() {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return publishRequests.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TouchImageView imageView = new TouchImageView(getContext());
                imageView.setId(position);
                container.addView(imageView, ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
                // Each page is a TouchImageView that loads the row's uri with Glide.
                Glide.with(getContext()).load(publishRequests.get(position).uri).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup view, int position, Object object) {
                view.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The page title is the row's caption.
                return publishRequests.get(position).name;
            }
        };
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_images_close:
                finish();
                break;
            case R.id.publish_images_delete:
                // The event is posted before the local removal, so it carries the index as it was,
                // which matches PublishActivity's lists.
                getRxManager().post("删除选择的图片",showPosition);
                if (publishRequests.size()>1) {
                    publishRequests.remove(showPosition);
                    if (showPosition>publishRequests.size()) {
                        showPosition=publishRequests.size();
                    }
                    if (showPosition==0||publishRequests.size()==1) {
                        showPosition=0;
                        sizeTv.setText(String.format("%s / %s", showPosition+1, publishRequests.size()));
                    }
                    // A fresh adapter is set instead of notifying the old one, so every page is
                    // rebuilt for the shifted indexes.
                    viewPager.setAdapter(getAdapter());
                    viewPager.setCurrentItem(showPosition);
                } else {
                    finish();
                }
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The counter is 1-based: page index 2 of five images shows "3 / 5".
        showPosition = position;
        sizeTv.setText(String.format("%s / %s", showPosition + 1, publishRequests.size()));

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
