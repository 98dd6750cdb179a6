/*
 * A header item for a RecyclerArrayAdapter that shows the followed users from a shared attentions
 * list in a horizontal strip. The "more" text opens MyFollowActivity, and tapping a user opens
 * PersonalActivity for that user's id. The caller changes the list and calls notifyDataSetChanged,
 * which does nothing until onBindView has created the strip and its adapter.
 */
package com.solbetor.birdapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.Attention;
import com.solbetor.birdapp.ui.mine.activity.MyFollowActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.view.HorizontalListView;

import java.util.List;

public  class  FollowHeaderAdapter implements RecyclerArrayAdapter.ItemView {

    private TransverseFollowAdapter adapter;
    private List<Attention> attentions;
    private HorizontalListView listView;

    /**
     * The list is kept by reference, so items the caller adds later appear once
     * notifyDataSetChanged runs.
     */
    public FollowHeaderAdapter(Context context, List<Attention> attentions) {
        this.attentions = attentions;
    }

    @Override
    public View onCreateView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_header_follow, viewGroup, false);
    }

    @Override
    public void onBindView(View headerView) {
        TextView textView = headerView.findViewById(R.id.fragment_community_more);
        textView.setOnClickListener(v -> {
            v.getContext().startActivity(new Intent(v.getContext(), MyFollowActivity.class));
        });

        listView = headerView.
                findViewById(R.id.fragment_community_horiz_lv);
        // Each bind builds a new TransverseFollowAdapter over the same list, replacing any earlier
        // one.
        adapter = new TransverseFollowAdapter(headerView.getContext(), attentions);
        listView.setAdapter(adapter);
        // The tapped position indexes attentions directly, so the strip's order must match the
        // list's order.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PersonalActivity.startSelf(view.getContext(), attentions.get(position).getUserid());
        });
        // Follows that arrived before this bind show now.
        notifyDataSetChanged();

    }

    /**
     * Before the header is bound nothing is refreshed; while the list is empty the strip is hidden.
     */
    public void notifyDataSetChanged() {
        if (listView != null) {
            listView.setVisibility(attentions.isEmpty() ? View.GONE : View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
}
