/*
 * Shows where one bird species was seen within a range of months, as province rows that each carry
 * their cities as children. The caller's values travel both in the intent and in static fields,
 * and getExtra copies the intent back into those fields. initView sends the first search, and
 * addBean flattens each answer into dataBeanList, which the adapter is given. The adapter is
 * refreshed after every page. More pages are requested from the scroll listener, using the next
 * cursor from the previous answer, only when scrolling has stopped on the last row and no request
 * is pending. A next of 0 ends the paging.
 */
package com.solbetor.birdapp.ui.homepage.findbird;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelronex.frame.base.activity.BeamDataActivity;
import com.pelronex.frame.base.activity.BeamDataActivityPresenter;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.hjq.toast.ToastUtils;
import com.jiongbull.jlog.JLog;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.FindByBirdResultRecyclerAdapter;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.bean.BirdRecordBean;
import com.solbetor.birdapp.bean.ParentChildBean;
import com.solbetor.birdapp.model.ObservationModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.utils.BirdToast;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(BeamDataActivityPresenter.class)
public class FindByBirdResultActivity extends BeamDataActivity<BeamDataActivityPresenter, HttpResult<List<BirdRecordBean>>> {

    private EasyRecyclerView find_by_bird_result_erv;
    String search = "";
    private ParentChildBean dataBean;
    /**
     * Handed to the adapter in initView. Every page is appended here by addBean before
     * notifyDataSetChanged is called.
     */
    private List<ParentChildBean> dataBeanList = new ArrayList<>();


    /**
     * The request values; startSelf also puts them in the intent, and getExtra reads them back, so
     * a page recreated after its process was killed searches the same bird and months.
     */
    public static int birdId, start, end;
    public static String bird, thumb;

    /**
     * Writes each value both into the intent and into the static fields, which getExtra later
     * overwrites from the intent.
     */
    public static void startSelf(Context context, String bird, int birdId, String thumb, int start, int end) {
        Intent intent = new Intent(context, FindByBirdResultActivity.class);
        intent.putExtra("bird", bird).putExtra("birdId", birdId).putExtra("thumb", thumb).putExtra("start", start).putExtra("end", end);
        FindByBirdResultActivity.bird = bird;
        FindByBirdResultActivity.birdId = birdId;
        FindByBirdResultActivity.thumb = thumb;
        FindByBirdResultActivity.start = start;
        FindByBirdResultActivity.end = end;
        context.startActivity(intent);
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<BeamDataActivityPresenter>.BaseTitleBar titleBar) {
        titleBar.setTitleText("查询结果");
        titleBar.setRightVisible(true);
        titleBar.setOnRightClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_by_bird_result);
    }

    /**
     * Dismisses the progress dialog in every case. Code "200" only logs the list and its size; any
     * other code shows the message and code as an error toast.
     */
    @Override
    public void setData(HttpResult<List<BirdRecordBean>> data) {
        super.setData(data);
        getExpansion().dismissProgressDialog();
        if (data.getCode().equals("200")) {
            JLog.e(data.getData().toString());
            JLog.e(data.getData().size() + "");
        } else {
            BirdToast.showError(data.getMsg() + "\n" + data.getCode());
        }
    }


    private LinearLayoutManager manager;
    private FindByBirdResultRecyclerAdapter adapter;
    public ObservationModel observationModel;
    /**
     * Page cursor taken from the last answer; 0 means there is no further page. It stays 0 when
     * the first answer has a total of 0.
     */
    int next;
    /**
     * Whether a next-page request is on its way; no other is sent until it answers.
     */
    boolean loading;

    {
        // Instance initializer: the model is created during construction, bound to this page's
        // RxManager, so it already exists when initView sends the first request.
        observationModel = new ObservationModel(getRxManager());
    }

    /**
     * Flattens each province into a parent row with its cities as children; parent ids count on
     * from the rows already listed, so a later page's provinces don't take an earlier page's ids,
     * and child ids from total + 100, e.g. a first page of total 5 gives parents "0".."4" and
     * children "105", "106", ...
     */
    private void addBean(DataList<BirdRecordBean> dataList) {
        {
            int j = dataList.total + 100;

            int i = dataBeanList.size();
            for (BirdRecordBean bean : dataList.getList()) {
                ParentChildBean parentChildBean = new ParentChildBean("" + i, bean.province, bean.count_birds, bean.count_times, bean.familiar_month, ParentChildBean.PARENT_ITEM, false);
                i++;
                ArrayList<ParentChildBean> childBeanList = new ArrayList<>();
                for (BirdRecordBean.CityRecord record : bean.citys) {
                    ParentChildBean childBean = new ParentChildBean("" + j, record.city, record.count_birds, record.count_times, record.familiar_month, ParentChildBean.CHILD_ITEM, false);
                    childBeanList.add(childBean);
                    j++;
                }
                parentChildBean.setChildBean(childBeanList);
                dataBeanList.add(parentChildBean);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        ImageView find_by_bird_result_species_iv = get(R.id.find_by_bird_result_species_iv);
        // Shows the species thumbnail, with a placeholder until the image loads.
        Glide.with(getContext()).load(thumb).apply(new RequestOptions().placeholder(R.mipmap.avatarbackground)).into(find_by_bird_result_species_iv);
        TextView zones = get(R.id.zones);

        find_by_bird_result_erv = get(R.id.find_by_bird_result_erv);
        ((TextView) get(R.id.birdname)).setText(bird);
        ((TextView) get(R.id.startTime)).setText(start + "月");
        ((TextView) get(R.id.endTime)).setText(end + "月");
        adapter = new FindByBirdResultRecyclerAdapter(this, dataBeanList);
        // First page: the page argument is null, and the months are sent as text, e.g. start 3 and
        // end 5 become "3" and "5".
        observationModel.searchByBird(String.valueOf(birdId), null, null, null, String.valueOf(start), String.valueOf(end), new ApiCallBack<DataList<BirdRecordBean>>() {
            @Override
            public void onSuccess(DataList<BirdRecordBean> dataList) {

                // A total of 0 leaves next at 0, so reaching the end of the list only shows the
                // end toast.
                if (dataList.total == 0) {
                    zones.setText("该鸟种没有观测记录");
                } else {
                    zones.setText("该鸟种已在 " + dataList.total + " 个地区有观测记录");
                    next = dataList.next;
                }
                addBean(dataList);

                // addBean appended the rows to the list the adapter was given, so a full refresh
                // is what makes them appear.
                adapter.notifyDataSetChanged();
            }
        });
        manager = new LinearLayoutManager(this);
        find_by_bird_result_erv.setLayoutManager(manager);

        find_by_bird_result_erv.setAdapter(adapter);

        // Lets the adapter ask the list to jump to a given row.
        adapter.setOnScrollListener(new FindByBirdResultRecyclerAdapter.OnScrollListener() {
            @Override
            public void scrollTo(int position) {
                find_by_bird_result_erv.scrollToPosition(position);
            }
        });
        find_by_bird_result_erv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so that the idle check below can tell whether the last
                // row is on screen.
                mLastVisibleItemPosition = manager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped with the last row visible, at most
                // one request at a time.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && mLastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    // Example: with 20 rows, stopping with index 19 last visible gives 19 + 1 ==
                    // 20, so the page in next is fetched. With next at 0, an end toast is shown
                    // instead.
                    if (next != 0) {
                        loading = true;
                        observationModel.searchByBird(String.valueOf(birdId), String.valueOf(next), null, null, String.valueOf(start), String.valueOf(end), new ApiCallBack<DataList<BirdRecordBean>>() {
                            @Override
                            public void onSuccess(DataList<BirdRecordBean> dataList) {
                                // loading is cleared on success and on failure alike, so a failed
                                // page can be retried by scrolling to the end again.
                                loading = false;
                                next = dataList.next;
                                addBean(dataList);

                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                super.onFailed(throwable);
                                loading = false;
                            }
                        });
                    } else {
                        ToastUtils.show("到底啦！");
                    }
                }
            }
        });
    }

    private int mLastVisibleItemPosition;

    /**
     * Copies the extras back into the static fields, using 0 for a missing id or month.
     */
    @Override
    public void getExtra() {
        super.getExtra();
        search = getIntent().getStringExtra("search");
        bird = getIntent().getStringExtra("bird");
        birdId = getIntent().getIntExtra("birdId", 0);
        thumb = getIntent().getStringExtra("thumb");
        start = getIntent().getIntExtra("start", 0);
        end = getIntent().getIntExtra("end", 0);

    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 返回
     */
    @Override
    public void onClick(View v) {
        // The right title-bar button, whose listener initTitleBar registers, closes the page.
        switch (v.getId()) {
            case R.id.btn_right:
                finish();
                break;
        }
    }
}
