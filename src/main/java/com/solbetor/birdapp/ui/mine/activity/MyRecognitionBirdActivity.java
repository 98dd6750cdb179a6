/*
 * Lists the current user's bird-recognition uploads, and lets the title bar's right button switch
 * between a one-column list and a two-column grid. initTitleBar only stores the title bar, and
 * initView configures it later, so initTitleBar has to run before initView. gridShown holds the
 * current mode. Each toggle swaps the button icon, installs a new GridLayoutManager, and adds or
 * removes a shared SpaceItemDecoration. Loading is left to MyRecognitionBirdActivityPresenter and
 * starts from initData.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.pelronex.frame.base.activity.BeamListActivity;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.ShiniaoBean;
import com.solbetor.birdapp.model.base.ShiniaoModel;
import com.solbetor.birdapp.view.SpaceItemDecoration;

@RequiresPresenter(MyRecognitionBirdActivityPresenter.class)
public class MyRecognitionBirdActivity extends BeamListActivity<MyRecognitionBirdActivityPresenter, ShiniaoBean> {

    /**
     * Null until initTitleBar runs; both initView and onClick use it.
     */
    BeamToolBarActivity<MyRecognitionBirdActivityPresenter>.BaseTitleBar titleBar;
    public ShiniaoModel shiniaoModel = new ShiniaoModel(getRxManager());
    private int todoType;
    /**
     * False means the single-column list, which is the starting state and is shown with the small
     * upload icon.
     */
    boolean gridShown;

    public static void startSelf(Context context, int todoType) {
        Intent intent = new Intent(context, MyRecognitionBirdActivity.class);
        intent.putExtra("todoType", todoType);
        context.startActivity(intent);
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<MyRecognitionBirdActivityPresenter>.BaseTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void initView() {
        super.initView();
        titleBar.setTitleText("我的识鸟");
        titleBar.setRightVisible(true);
        // The activity handles the click itself; onClick reacts only to R.id.btn_right.
        titleBar.setOnRightClickListener(this);
        ((TextView) titleBar.right).setText("");
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_upload_small);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        ((TextView) titleBar.right).setCompoundDrawables(null, null, drawable, null);
        // Created once and kept, because removeItemDecoration removes only the same instance that
        // was added.
        decor = new SpaceItemDecoration(12, 0, 1);
    }

    private SpaceItemDecoration decor;

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new MyRecognitionBirdViewHolder(parent, this);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        todoType = getIntent().getIntExtra("todoType", 0);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    protected ListConfig getConfig() {
        ListConfig config = super.getConfig();
        config.setRefreshAble(true);
        config.setLoadmoreAble(true);
        config.setNoMoreAble(false);
        return config;
    }

    @Override
    public void initData() {
        // Starts the first page load through the presenter's refresh.
        getPresenter().onRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right) {
            // Each branch shows the icon for the other mode, so the icon always tells what the
            // next tap will switch to.
            if (gridShown) {
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_upload_small);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                ((TextView) titleBar.right).setCompoundDrawables(null, null, drawable, null);
                gridShown = false;
                // A GridLayoutManager with one span gives a plain vertical list. The spacing
                // decoration is removed because it is only used in grid mode.
                getListView().getRecyclerView().setLayoutManager(new GridLayoutManager(this, 1));
                getListView().getRecyclerView().removeItemDecoration(decor);
            } else {
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_upload_large);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                ((TextView) titleBar.right).setCompoundDrawables(null, null, drawable, null);
                gridShown = true;
                getListView().getRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));
                // Removing before adding keeps the same decoration from being added twice, which
                // would apply its spacing twice.
                getListView().getRecyclerView().removeItemDecoration(decor);
                getListView().getRecyclerView().addItemDecoration(decor);

            }
        }
    }

}
