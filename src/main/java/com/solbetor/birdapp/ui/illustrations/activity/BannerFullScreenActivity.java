/*
 * Shows the pictures from the "list" extra in a ViewPager, one TouchImageView per page loaded with
 * Glide, starting at the "position" extra. showPage keeps the counter and the caption in step with
 * the page being shown. It runs once for the starting page and then on each page change. A missing
 * list becomes empty, which gives a pager with no pages and a "0 / 0" counter, while captions may
 * stay null. The close view finishes the activity.
 */
package com.solbetor.birdapp.ui.illustrations.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelronex.frame.base.activity.BaseActivity;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.view.ExtendedViewPager;
import com.solbetor.birdapp.view.TouchImageView;

import java.util.ArrayList;

/**
 * Full-screen, zoomable pager over a list of pictures ("list"), opened at "position"; "banner"
 * holds an optional caption per picture, in the same order.
 */
public class BannerFullScreenActivity extends BaseActivity {

    private ArrayList<String> list;
    private ArrayList<String> captions;
    private TextView sizeTv;
    private TextView captionTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_banner_full_screen;
    }

    @Override
    public void init() {
        super.init();
        list = getIntent().getStringArrayListExtra("list");
        if (list == null) {
            list = new ArrayList<>();
        }
        captions = getIntent().getStringArrayListExtra("banner");
        sizeTv = get(R.id.banner_full_size);
        captionTv = get(R.id.banner_full_caption);
        ExtendedViewPager viewPager = get(R.id.banner_full_vp);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page creates a new view and adds it to the container itself, as
                // PagerAdapter requires; destroyItem removes it again, so off-screen pages do not
                // pile up.
                TouchImageView imageView = new TouchImageView(getContext());
                container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                Glide.with(getContext()).load(list.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The view itself is the key returned by instantiateItem, so the match is by
                // identity.
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
        // showPage is called directly, so the counter and caption are filled even when
        // setCurrentItem fires no page-selected callback.
        showPage(position);
        setOnClickListener(this, R.id.banner_full_close);
    }

    private void showPage(int position) {
        // The counter is one-based: position 2 of 5 pictures reads "3 / 5", and an empty list
        // reads "0 / 0".
        sizeTv.setText(String.format("%s / %s", list.isEmpty() ? 0 : position + 1, list.size()));
        // When captions are missing or fewer than the pictures, pages without a caption show an
        // empty caption.
        boolean hasCaption = captions != null && position < captions.size();
        captionTv.setText(hasCaption ? captions.get(position) : "");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.banner_full_close) {
            finish();
        }
    }
}
