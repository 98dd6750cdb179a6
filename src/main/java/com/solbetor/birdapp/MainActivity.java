/*
 * Hosts the five bottom tabs in one container. Each tab's fragment is added once under the tag
 * "tab" plus its index, all are hidden, and index 0 is shown. Later switches only hide the current
 * fragment and show the chosen one. TABS, fragments and the selected state of the tab views share
 * one index order, and current holds the index being shown, starting at 0. A "更多精选" event on the
 * Rx bus also switches to index 1.
 */
package com.solbetor.birdapp;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelronex.frame.base.activity.BaseActivity;
import com.solbetor.birdapp.ui.community.fragment.CommunityFragment;
import com.solbetor.birdapp.ui.homepage.fragment.HomePageFragment;
import com.solbetor.birdapp.ui.illustrations.fragment.IllustrationsFragment;
import com.solbetor.birdapp.ui.mine.fragment.MineFragment;
import com.solbetor.birdapp.ui.publish.fragment.PublishFragment;

/**
 * 主界面：五个底部标签（首页、社区、发布、图鉴、我的），各加一次，用 hide/show 切换
 */
public class MainActivity extends BaseActivity {
    private static final int[] TABS = {R.id.main_tab_home, R.id.main_tab_community, R.id.main_tab_publish,
            R.id.main_tab_illustrations, R.id.main_tab_mine};
    private final Fragment[] fragments = new Fragment[TABS.length];
    private int current;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        super.init();
        FragmentManager fm = getSupportFragmentManager();
        Fragment[] created = {new HomePageFragment(), new CommunityFragment(), new PublishFragment(),
                new IllustrationsFragment(), new MineFragment()};
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            // Looking up by tag first reuses the fragments the FragmentManager restored after
            // recreation, so a restored activity does not add a second copy of each tab.
            fragments[i] = fm.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = created[i];
                transaction.add(R.id.main_container, fragments[i], "tab" + i);
            }
            // Every fragment, whether reused or new, is hidden, so only index 0 is visible after
            // the commit.
            transaction.hide(fragments[i]);
        }
        transaction.show(fragments[0]).commit();
        get(TABS[0]).setSelected(true);
        setOnClickListener(this, TABS);
        // 首页的“更多精选”切到社区标签
        getRxManager().on("更多精选", o -> select(1));
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view's id to its tab index; an id that is not in TABS does nothing.
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                select(i);
            }
        }
    }

    private void select(int index) {
        get(TABS[current]).setSelected(false);
        get(TABS[index]).setSelected(true);
        getSupportFragmentManager().beginTransaction().hide(fragments[current]).show(fragments[index]).commit();
        // current is updated only after the transaction, because the hide uses the old index.
        current = index;
    }
}
