/*
 * Lists the birds recorded in an observation note, with one row per ObservationPostDetail.Bird,
 * using the EasyRecyclerView array adapter. Each row fills in the name, the counts, and the
 * behaviour and observation-way labels. It loads either the first user photo or the bird thumbnail
 * through Glide. The delete button removes the bird from this adapter's own list. The edit button
 * passes the row's Bird to WatchBirdNotesAddActivity, so editing happens outside the adapter.
 */
package com.solbetor.birdapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.Constant;
import com.solbetor.birdapp.bean.ObservationPostDetail;
import com.solbetor.birdapp.ui.publish.activity.WatchBirdNotesAddActivity;
import com.solbetor.birdapp.utils.LhjUtlis;

import java.util.List;

public class NotesAddRecycleViewAdapter extends RecyclerArrayAdapter<ObservationPostDetail.Bird> {

    public NotesAddRecycleViewAdapter(Context context, List<ObservationPostDetail.Bird> objects) {
        super(context, objects);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets this same anonymous holder. setData runs on each bind, so every
        // label, image and click listener is rewritten for the row's current Bird.
        return new BaseViewHolder<ObservationPostDetail.Bird>(parent, R.layout.item_notes_add) {
            @Override
            public void setData(ObservationPostDetail.Bird data) {
                ((TextView) $(R.id.item_notes_bird_name)).setText(data.name);
                // The count label is cleared when there is no count, so a recycled row does not keep
                // the previous bird's count text.
                if (!TextUtils.isEmpty(data.count)) {
                    ((TextView) $(R.id.count_birds)).setText("(" + data.count + "\u53ea)");
                } else {
                    ((TextView) $(R.id.count_birds)).setText("");
                }
                // A user photo takes priority over the bird thumbnail; if neither exists the image
                // view is cleared, so it shows no recycled image.
                if (data.imgs != null && !data.imgs.isEmpty()) {
                    // The first photo's tmp_file is passed through LhjUtlis.getRealPathFromURI
                    // before Glide loads it. If the load fails, Glide shows the avatarbackground
                    // mipmap instead.
                    Glide.with(getContext())
                            .load(LhjUtlis.getRealPathFromURI(getContext(), data.imgs.get(0).tmp_file))
                            .apply(new RequestOptions().error(R.mipmap.avatarbackground))
                            .into((ImageView) $(R.id.item_notes_add_iv));
                } else if (!TextUtils.isEmpty(data.tmp_bird_thumb)) {
                    // A thumbnail string is handed to Glide as it is, with the same fallback image
                    // on error.
                    Glide.with(getContext())
                            .load(data.tmp_bird_thumb)
                            .apply(new RequestOptions().error(R.mipmap.avatarbackground))
                            .into((ImageView) $(R.id.item_notes_add_iv));
                } else {
                    // Clearing cancels any pending Glide request for this view. Without it, a slow
                    // load started for an earlier bird could finish in this recycled row.
                    Glide.with(getContext()).clear((ImageView) $(R.id.item_notes_add_iv));
                }
                ((TextView) $(R.id.count_adult)).setText("\u6210/\u5e7c: " + data.count_adult + "/" + data.count_young);
                ((TextView) $(R.id.count_male)).setText("\u96cc/\u96c4: " + data.count_female + "/" + data.count_male);
                ((TextView) $(R.id.count_pregnant)).setText("\u7e41\u6b96\u7fbd/\u975e\u7e41\u6b96\u7fbd: " + data.count_pregnant + "/" + data.count_not_pregnant);
                ((TextView) $(R.id.behavior)).setText("\u884c\u4e3a: " + Constant.OB_Behavior.getBehavior(data.behavior));
                ((TextView) $(R.id.observation_way)).setText("\u89c2\u6d4b\u65b9\u5f0f: " + Constant.OB_ObservationWay.getWay(data.observation_way));
                // remove(data) takes this Bird out of the adapter's backing list and refreshes the
                // list. Nothing else is updated here, so the caller's copy of the data must be
                // read from this adapter.
                $(R.id.item_notes_del).setOnClickListener(v -> remove(data));
                // The lambda captures this bind's data, so the edit screen receives the Bird
                // currently shown in the row, not one from an earlier bind.
                $(R.id.item_notes_edit).setOnClickListener(v -> WatchBirdNotesAddActivity.startSelf(getContext(), data));
            }
        };
    }
}
