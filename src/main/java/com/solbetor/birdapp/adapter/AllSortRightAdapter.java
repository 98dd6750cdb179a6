/*
 * Lists IdaesBean groups, each as a row with a title, a three-column grid of the group's birds and
 * a more link. Each grid is filled by an AllSortInnerAdapter. Tapping a bird opens
 * IllustrationsDetailActivity with that bird's id, and the more link opens NearbyBirdActivity with
 * the group's form_id, idae_id, kind_id and idae. The inner RecyclerView's tag holds the idae it
 * currently shows, so binding the same group again keeps the existing grid and listeners.
 */
package com.solbetor.birdapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.IdaesBean;
import com.solbetor.birdapp.ui.homepage.activity.NearbyBirdActivity;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;
import com.solbetor.birdapp.view.SpaceItemDecoration;

import java.util.List;

public class AllSortRightAdapter extends RecyclerArrayAdapter<IdaesBean> {


    public AllSortRightAdapter(Context context) {
        super(context);
    }

    public AllSortRightAdapter(Context context, IdaesBean[] objects) {
        super(context, objects);
    }

    public AllSortRightAdapter(Context context, List<IdaesBean> objects) {
        super(context, objects);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<IdaesBean>(parent, R.layout.item_right) {
            @Override
            public void setData(IdaesBean data) {
                final TextView textView = $(R.id.text_title);
                TextView textViewMore = $(R.id.text_title_more);
                RecyclerView recyclerView = $(R.id.recycler_inner);

                // The title is built from the group name and its count; for example, idae "X" with
                // count 12 gives "X(12种)".
                textView.setText(data.idae + "(" + data.count + "种)");
                // An empty group empties the grid, its tag and the more link, so a recycled row keeps
                // nothing of the group it was bound to before.
                if (data.innerBeans.isEmpty()) {
                    recyclerView.setAdapter(null);
                    recyclerView.setTag(null);
                    textViewMore.setOnClickListener(null);
                    return;
                }
                // only rebuild the inner grid when the view is bound to a different group
                if (!TextUtils.equals((String) recyclerView.getTag(), data.idae)) {
                    // The layout manager and spacing decoration are added only the first time a
                    // view is set up. Every decoration added to a RecyclerView applies, so adding
                    // one on each rebuild would stack the spacing.
                    if (recyclerView.getLayoutManager() == null) {
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                        recyclerView.addItemDecoration(new SpaceItemDecoration(24, 0, 1));
                    }
                    AllSortInnerAdapter adapter = new AllSortInnerAdapter(getContext(), data.innerBeans);
                    recyclerView.setAdapter(adapter);
                    // Both lambdas capture this bind's data, so they are replaced together with
                    // the adapter. When the group is unchanged, the listeners from the earlier
                    // bind of the same idae stay in place.
                    adapter.setOnItemClickListener(position -> {
                        IllustrationsDetailActivity.startSelf(getContext(), data.innerBeans.get(position).getId());
                    });
                    textViewMore.setOnClickListener(v -> {
                        NearbyBirdActivity.start(getContext(),data.form_id,data.idae_id,data.kind_id,data.idae);
                    });
                }
                // The tag is written after the rebuild so that the next bind with the same idae
                // skips the branch above.
                recyclerView.setTag(data.idae);
            }

        };
    }
}
