/*
 * Inflates the illustrated-guide main screen and routes taps on two views: one opens the full
 * category list, the other opens the bird search screen. The presenter is bound through the class
 * annotation, and the click wiring is done in setListener.
 */
package com.solbetor.birdapp.ui.illustrations.fragment;

import android.content.Intent;
import android.view.View;

import com.pelronex.frame.base.fragment.BeamFragment;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.ui.homepage.findbird.FindByBirdActivity;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsAllSortActivity;

/**
 * 图鉴主界面
 */
@RequiresPresenter(IllustrationsFragmentPresenter.class)
public class IllustrationsFragment extends BeamFragment<IllustrationsFragmentPresenter> implements View.OnClickListener {

    @Override
    protected int getLayout() {
        return R.layout.fragment_illustration;
    }

    @Override
    public void onClick(View v) {

        // Only the two ids registered in setListener are handled here; any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.illustration_all_sort_ll://全部分类
                Intent intent = new Intent(getActivity(), IllustrationsAllSortActivity.class);
                startActivity(intent);
                break;
            case R.id.illusration_search://搜索
                // Passes the caller tag "illustrations" to the search screen's start helper.
                FindByBirdActivity.start(getContext(),"illustrations");
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void setListener() {
        super.setListener();
        // Registers this fragment as the click handler for both views after the base setup has
        // run.
        setOnClickListener(this,R.id.illustration_all_sort_ll,R.id.illusration_search);
    }
}
