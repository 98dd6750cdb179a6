/*
 * Shows the birds observed in one province between two months, loaded page by page from the
 * server. startSelf stores the query in static fields and in the intent, and getExtra reads it
 * back from the intent. initView builds the list, its adapter and a scroll listener. initData
 * fetches the first page, replaces the list with it and shows the species total. When scrolling
 * stops on the last row, the listener requests the page named by the server's next value and
 * appends it. Both requests share list, next and resultAdapter, and the loading flag allows only
 * one next-page request at a time. Tapping a row opens WatchRecordActivity for that bird over the
 * same months.
 */
package com.solbetor.birdapp.ui.homepage.findbird;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelronex.frame.base.activity.BeamDataActivity;
import com.pelronex.frame.base.activity.BeamDataActivityPresenter;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.hjq.toast.ToastUtils;
import com.jiongbull.jlog.JLog;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.TimeAddrRecycleViewAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.bean.NeabyBirdBean;
import com.solbetor.birdapp.model.ObservationModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.model.base.ShiniaoModel;
import com.solbetor.birdapp.utils.BirdToast;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(BeamDataActivityPresenter.class)
public class FindByBirdResultAddrActivity extends BeamDataActivity<BeamDataActivityPresenter,
        HttpResult<List<NeabyBirdBean>>> {
    /**
     * Launch arguments; startSelf also puts them in the intent, and getExtra reads them back, so a
     * page recreated after its process was killed searches the same place and months.
     */
    public static String address,provinceCode;
    public static int startTime;
    public static int endTime;
    /**
     * Rows handed to resultAdapter. The first-page request replaces its contents, each next-page
     * request appends to it, and both then call notifyDataSetChanged.
     */
    List<NeabyBirdBean> list = new ArrayList<>();
    public TextView zones;
    public ObservationModel observationModel = new ObservationModel(getRxManager());
    public ShiniaoModel shiniaoModel = new ShiniaoModel(getRxManager());
    private TimeAddrRecycleViewAdapter resultAdapter;
    /**
     * Set by onScrolled as the user scrolls. When scrolling stops, onScrollStateChanged compares
     * it with the item count to tell whether the final row is on screen.
     */
    private int mLastVisibleItemPosition=0;
    /**
     * Paging value from the latest response, sent back unchanged as the next request's page
     * argument; 0 means no further page, and reaching the end then only shows a toast.
     */
    private int next = 0;
    // Whether a next-page request is on its way; no other is sent until it answers.
    private boolean loading;

    /**
     * Sets the query fields and the intent's extras before starting the activity; onCreate and
     * initData read them.
     */
    public static void startSelf(Context context, String address, String provinceCode, int startTime, int endTime) {
        Intent intent = new Intent(context, FindByBirdResultAddrActivity.class);
        intent.putExtra("address", address).putExtra("provinceCode", provinceCode).putExtra("startTime", startTime).putExtra("endTime", endTime);
        FindByBirdResultAddrActivity.address = address;
        FindByBirdResultAddrActivity.provinceCode = provinceCode;
        FindByBirdResultAddrActivity.startTime = startTime;
        FindByBirdResultAddrActivity.endTime = endTime;
        context.startActivity(intent);
    }

    @Override
    public void setData(HttpResult<List<NeabyBirdBean>> listHttpResult) {
        // Only a "200" code counts as success, and then the data is just logged; any other code
        // shows the message and the code together in an error toast.
        super.setData(listHttpResult);
        getExpansion().dismissProgressDialog();
        if (listHttpResult.getCode().equals("200")){
            JLog.e(listHttpResult.getData().toString());
            JLog.e(listHttpResult.getData().size()+"");
        }else {
            BirdToast.showError(listHttpResult.getMsg()+"\n"+listHttpResult.getCode());
        }
    }

    @Override
    public void setError(Throwable e) {
        super.setError(e);
        getExpansion().dismissProgressDialog();
        BirdToast.showError(e.getMessage());
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_by_bird_result_addr);

        ((TextView)findViewById(R.id.address)).setText(address);
        ((TextView)findViewById(R.id.startTime)).setText(String.valueOf(startTime)+"月");
        ((TextView)findViewById(R.id.endTime)).setText(String.valueOf(endTime)+"月");
        // zones starts without a count; the first-page callback in initData fills it in.
        zones = findViewById(R.id.zones);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // Missing month extras fall back to 0.
        address = getIntent().getStringExtra("address");
        provinceCode = getIntent().getStringExtra("provinceCode");
        startTime = getIntent().getIntExtra("startTime", 0);
        endTime = getIntent().getIntExtra("endTime", 0);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void initData()  {
        // The first request passes null where the next-page request passes the paging value. Its
        // callback uses resultAdapter, so initView must have run before the response arrives.
        shiniaoModel.searchByMonth(provinceCode, null, null, "1", String.valueOf(startTime),
                String.valueOf(endTime), null, "20", new ApiCallBack<DataList<NeabyBirdBean>>() {
                    @Override
                    public void onSuccess(DataList<NeabyBirdBean> data) {
                        // Clearing first makes a repeated initData replace the rows instead of
                        // appending to them.
                        list.clear();
                        list.addAll(data.getList());
                        // total is the server's count for the whole query, not the size of this
                        // page; when it is 0 the text reports no records.
                        if (data.total==0){
                            zones.setText("该地区没有观测记录");
                        }else {
                            zones.setText("该地区已被观测到的鸟有 "+data.total+" 种");
                        }
                        next = data.next;
                        resultAdapter.notifyDataSetChanged();
                    }
                });
    }

    public void initView() {
        super.initView();
        EasyRecyclerView find_by_bird_result_erv = get(R.id.find_by_bird_result_erv);
        resultAdapter = new TimeAddrRecycleViewAdapter(this, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        find_by_bird_result_erv.setLayoutManager(linearLayoutManager);
        find_by_bird_result_erv.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes list directly, so list must stay in step with what the
                // adapter shows.
                WatchRecordActivity.startSelf(getContext(),list.get(position).getName(),
                        list.get(position).getId(),
                        startTime,endTime);
            }
        });
        find_by_bird_result_erv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                mLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //在新的滑动状态下，如果状态值为0表示处于空闲状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && mLastVisibleItemPosition + 1 == resultAdapter.getItemCount()) {
                    // Reached only when scrolling has stopped, no request is pending, and the last
                    // visible row is the final item. For example, with 20 rows the last visible
                    // position 19 gives 19 + 1 == 20.
                    if (next!=0) {
                        // Set before the call so that idle events arriving during the request do
                        // not send it again.
                        loading = true;
                        shiniaoModel.searchByMonth(provinceCode, null, null, "1", String.valueOf(startTime),
                                String.valueOf(endTime), String.valueOf(next), "20", new ApiCallBack<DataList<NeabyBirdBean>>() {
                                    @Override
                                    public void onSuccess(DataList<NeabyBirdBean> data) {
                                        // loading is cleared on failure as well, so a later scroll
                                        // to the bottom can retry.
                                        loading = false;
                                        next = data.next;
                                        list.addAll(data.getList());
                                        resultAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailed(Throwable throwable) {
                                        super.onFailed(throwable);
                                        loading = false;
                                    }
                                });
                    }else {
                        ToastUtils.show("到底啦！");
                    }
                }
            }
        });
    }


    @Override
    public void initTitleBar(BaseTitleBar titleBar) {
        titleBar.toolView.setVisibility(View.VISIBLE);
        titleBar.setTitleText("查询结果");
        titleBar.setRightVisible(false);
    }
}
