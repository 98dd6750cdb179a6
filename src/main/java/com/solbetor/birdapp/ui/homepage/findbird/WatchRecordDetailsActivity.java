/*
 * Shows one observation record. startSelf puts the record id in the intent, getExtra reads it, and
 * initData fetches the record's detail by that id. setData turns each bird into a parent row with
 * a single child row, both carrying the same bird, and then fills in the address and the date.
 * initView creates the adapter over dataBeanList and lets the adapter scroll the list to a
 * position it asks for. The right title button closes the page.
 */
package com.solbetor.birdapp.ui.homepage.findbird;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelronex.frame.base.activity.BeamDataActivity;
import com.pelronex.frame.base.activity.BeamDataActivityPresenter;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.WatchRecordDetailsRecyclerAdapter;
import com.solbetor.birdapp.bean.ObservationPostDetail;
import com.solbetor.birdapp.bean.ParentChildBean;
import com.solbetor.birdapp.model.ObservationModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(BeamDataActivityPresenter.class)
public class WatchRecordDetailsActivity extends BeamDataActivity<BeamDataActivityPresenter,ObservationPostDetail> {
    /**
     * Top-level rows of the adapter, one parent per bird, each holding its child in its own child
     * list.
     */
    private List<ParentChildBean> dataBeanList = new ArrayList<>();
    /**
     * Holds the parent row most recently built by setData.
     */
    private ParentChildBean dataBean;
    WatchRecordDetailsRecyclerAdapter adapter;
    private EasyRecyclerView watch_record_details_erv;
    TextView address,publishTime;
    String id;
    ObservationModel observationModel = new ObservationModel(getRxManager());
    public static void startSelf(Context context, String id) {
        Intent intent = new Intent(context, WatchRecordDetailsActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    public void initTitleBar(BaseTitleBar titleBar) {
        titleBar.setTitleText("观鸟记录详情");
        titleBar.setRightVisible(true);
        titleBar.setOnRightClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_record_details);
    }

    @Override
    public void setData(ObservationPostDetail data) {
        super.setData(data);
        getExpansion().dismissProgressDialog();
        // Ids increase by one per row, so two birds give a parent "0" with child "1" and a parent
        // "2" with child "3".
        int i = 0;
        // Rows are appended and dataBeanList is never cleared, so every call to setData adds its
        // birds after the existing ones.
        for (ObservationPostDetail.Bird bird:data.birds){
                    dataBean = new ParentChildBean(i+"",bird,ParentChildBean.PARENT_ITEM,false);
                    i++;
                    List<ParentChildBean> childBeans = new ArrayList<>();
                    childBeans.add(new ParentChildBean(i+"",bird,ParentChildBean.CHILD_ITEM,false));
                    i++;
                    dataBean.setChildBean(childBeans);
                    dataBeanList.add(dataBean);
                    adapter.notifyDataSetChanged();
                }
        address.setText(data.address);
        // start_time goes through TimeUtils.timeStamp2Date with a day-precision pattern that uses
        // Chinese year, month and day markers.
        publishTime.setText(TimeUtils.timeStamp2Date(data.start_time,"yyyy年MM月dd日"));
    }

    @Override
    public void initView() {
        super.initView();
        watch_record_details_erv = get(R.id.watch_record_details_erv);
        address = get(R.id.address);
        publishTime = get(R.id.publish_time);
        adapter = new WatchRecordDetailsRecyclerAdapter(
                this, dataBeanList);
        watch_record_details_erv.setLayoutManager(
                new LinearLayoutManager(this));
        watch_record_details_erv.setAdapter(adapter);
        // The adapter reports a row position through this callback, and the list scrolls straight
        // to it.
        adapter.setOnScrollListener(new WatchRecordDetailsRecyclerAdapter.OnScrollListener() {
            @Override
            public void scrollTo(int position) {
                watch_record_details_erv.scrollToPosition(position);
            }
        });
    }

    @Override
    public void getExtra() {
        super.getExtra();
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void initData() {
        super.initData();
        // Only onSuccess is overridden; on failure no setData runs, so the progress dialog that
        // setData dismisses is not dismissed here.
        observationModel.getDetail(id, new ApiCallBack<ObservationPostDetail>() {
            @Override
            public void onSuccess(ObservationPostDetail data) {
                setData(data);
            }
        });
    }
}
