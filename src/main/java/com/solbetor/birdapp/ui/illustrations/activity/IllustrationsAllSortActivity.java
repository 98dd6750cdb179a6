/*
 * Shows a two-pane category browser: the left list holds the orders returned by
 * AtlasModel.getForms, and the right list holds the families of whichever order is highlighted. A
 * tap on a left row moves the highlight and calls showForm. That method either refills the right
 * list from the order's cached family list or requests it with getIdaes. The selected field is
 * shared between showForm and its callback, so a late answer for an order the user has left
 * updates that order but not the screen.
 */
package com.solbetor.birdapp.ui.illustrations.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.AllSortLeftAdapter;
import com.solbetor.birdapp.adapter.AllSortRightAdapter;
import com.solbetor.birdapp.base.BaseToolActivity;
import com.solbetor.birdapp.bean.FormBean;
import com.solbetor.birdapp.bean.IdaesBean;
import com.solbetor.birdapp.model.AtlasModel;
import com.solbetor.birdapp.model.base.ApiCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部分类: the atlas orders on the left, the families of the selected order (each with its birds)
 * on the right. A family list is fetched once per order and kept in FormBean.rightBeanList.
 */
public class IllustrationsAllSortActivity extends BaseToolActivity {

    /**
     * One model serves both the orders request in init and every families request in showForm.
     */
    AtlasModel atlasModel = new AtlasModel(getRxManager());
    RecyclerView leftRecycler;
    AllSortLeftAdapter leftAdapter;
    AllSortRightAdapter rightAdapter;
    /**
     * The order the right pane should show; set at the start of showForm and compared in its
     * callback to drop stale results.
     */
    FormBean selected;

    @Override
    public int getLayoutId() {
        return R.layout.activity_illustrations_all_sort;
    }

    @Override
    public void init() {
        super.init();
        setTitle("全部分类");
        leftRecycler = get(R.id.all_sort_left);
        leftRecycler.setLayoutManager(new LinearLayoutManager(this));
        leftAdapter = new AllSortLeftAdapter(this);
        leftRecycler.setAdapter(leftAdapter);
        RecyclerView rightRecycler = get(R.id.all_sort_right);
        rightRecycler.setLayoutManager(new LinearLayoutManager(this));
        rightAdapter = new AllSortRightAdapter(this);
        rightRecycler.setAdapter(rightAdapter);
        // The highlight moves to the tapped row before the right pane is refilled for that order.
        leftAdapter.setOnItemClickListener(position -> {
            leftAdapter.setSelectedPosition(leftRecycler, position);
            showForm(leftAdapter.getItem(position));
        });
        // The orders arrive asynchronously, so both panes stay empty until this answer comes.
        atlasModel.getForms(null, new ApiCallBack<List<FormBean>>() {
            @Override
            public void onSuccess(List<FormBean> forms) {
                // An empty result leaves both lists empty and selected null.
                if (forms.isEmpty()) {
                    return;
                }
                // the adapter starts with entry 0 highlighted
                forms.get(0).setSelected(true);
                leftAdapter.addAll(forms);
                // Loads the first order's families so the right pane matches the highlighted row.
                showForm(forms.get(0));
            }
        });
    }

    private void showForm(FormBean form) {
        selected = form;
        // Cleared first so rows of the previous order do not stay visible while a request is
        // pending.
        rightAdapter.clear();
        // A non-null list, even an empty one, means this order was loaded before and is reused
        // with no request.
        if (form.rightBeanList != null) {
            rightAdapter.addAll(form.rightBeanList);
            return;
        }
        atlasModel.getIdaes(form.form_id, form.kind_id, new ApiCallBack<List<IdaesBean>>() {
            @Override
            public void onSuccess(List<IdaesBean> idaes) {
                // Each family gets a non-null innerBeans list, so code reading a family's birds
                // meets an empty list rather than null.
                for (IdaesBean idae : idaes) {
                    if (idae.innerBeans == null) {
                        idae.innerBeans = new ArrayList<>();
                    }
                }
                // Stored even when the user has moved on, so returning to this order needs no new
                // request.
                form.rightBeanList = idaes;
                // a slower answer for an order no longer selected is only cached
                if (selected == form) {
                    rightAdapter.addAll(idaes);
                }
            }
        });
    }
}
