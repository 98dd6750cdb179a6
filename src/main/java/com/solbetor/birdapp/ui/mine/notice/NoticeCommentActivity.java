/*
 * Hosts two comment-list pages in a ViewPager, with a TabLayout above it and a back button that
 * closes the screen. Both fragments are created up front, and the adapter hands out those same
 * instances by position. Tab order, fragment order and page index therefore line up: index 0 is
 * received comments and index 1 is sent comments.
 */
package com.solbetor.birdapp.ui.mine.notice;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelronex.frame.base.activity.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.solbetor.birdapp.R;

import java.util.ArrayList;
import java.util.List;

//通知-评论
public class NoticeCommentActivity extends BaseActivity {
    ViewPager commentVp;

    @Override
    public void init() {
        super.init();
        commentVp = get(R.id.notice_comment_vp);
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new NoticeCommentReceivedFragment());
        fragments.add(new NoticeCommentSendFragment());
        // With only two pages, a limit of 2 keeps both fragments alive, so neither page's view is
        // torn down while the other is shown.
        commentVp.setOffscreenPageLimit(fragments.size());
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        commentVp.setAdapter(adapter);

        TabLayout tabs = get(R.id.notice_comment_tabs);
        tabs.setupWithViewPager(commentVp);
        // setupWithViewPager links tab selection to the pager. The tabs it built are then replaced
        // with two labelled ones, added in the same order as the fragments list.
        tabs.removeAllTabs();
        tabs.addTab(tabs.newTab().setText("收到的评论"));
        tabs.addTab(tabs.newTab().setText("发出的评论"));

        get(R.id.notice_comment_back).setOnClickListener(view -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_comment;
    }
}
