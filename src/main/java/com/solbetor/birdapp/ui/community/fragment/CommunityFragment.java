/*
 * Builds the community screen: a ViewPager holding three list fragments, a TabLayout bound to that
 * pager, and a search button. The three fragments are created once in initView and kept in a local
 * list that the pager adapter reads from. The tabs are rebuilt by hand after binding, so their
 * order must match the order of that list. A bus event registered through the fragment's RxManager
 * jumps back to the first page.
 */
package com.solbetor.birdapp.ui.community.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelronex.frame.base.fragment.BeamFragment;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.google.android.material.tabs.TabLayout;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.ui.homepage.findbird.FindByBirdActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区
 */
@RequiresPresenter(CommunityFragmentPresenter.class)
public class CommunityFragment extends BeamFragment<CommunityFragmentPresenter> {
    ViewPager communityVp;

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        communityVp = get(R.id.fragment_community_vp);
        List<Fragment> fragments = new ArrayList<>();
        SelectedFragment selectedFragment = new SelectedFragment();
        FollowFragment followFragment = new FollowFragment();
        NewestFragment newestFragment = new NewestFragment();
        fragments.add(selectedFragment);
        fragments.add(followFragment);
        fragments.add(newestFragment);
        // The limit equals the page count, 3. No page is ever more than 2 away from the current
        // one, so all three fragments stay alive while the user switches tabs.
        communityVp.setOffscreenPageLimit(fragments.size());
        // getItem returns the instances already in the list rather than creating new ones. The
        // pages are attached through the host activity's fragment manager.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        communityVp.setAdapter(pagerAdapter);
        TabLayout fragmentCommunityTabs = get(R.id.fragment_community_tabs);
        // setupWithViewPager creates one tab per adapter page from getPageTitle. This adapter does
        // not override getPageTitle, so the titles would be empty. The tabs are therefore removed
        // and re-added with labels, in the same order as the fragments list (精选, 关注, 最新).
        fragmentCommunityTabs.setupWithViewPager(communityVp);
        fragmentCommunityTabs.removeAllTabs();
        fragmentCommunityTabs.addTab(fragmentCommunityTabs.newTab().setText("精选"));
        fragmentCommunityTabs.addTab(fragmentCommunityTabs.newTab().setText("关注"));
        fragmentCommunityTabs.addTab(fragmentCommunityTabs.newTab().setText("最新"));

        // Any "更多精选" event switches to page 0 without animation, whatever its payload.
        getRxManager().on("更多精选", o -> {
            communityVp.setCurrentItem(0, false);
        });
        get(R.id.fragment_community_search).setOnClickListener(view -> {
            //搜索
            FindByBirdActivity.start(getContext(), "search_bird_film");
        });

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_community;
    }
}
