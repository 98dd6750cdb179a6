/*
 * Fills a search-result header from one SearchBirdfilm and the search keyword: the section title,
 * the bird's name and thumbnail, and two tap targets. The bird's id goes to the atlas detail page,
 * and the keyword goes to the full bird-search page. Views are looked up and filled on each bind,
 * so the header keeps no view references.
 */
package com.solbetor.birdapp.adapter.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.SearchBirdfilm;
import com.solbetor.birdapp.ui.homepage.activity.SearchBirdfilmResultActivity;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;

/**
 * Combined search: the first atlas bird found for the keyword; a tap opens its atlas page and
 * "更多" the full atlas search.
 */
public class SearchBirdHeader implements RecyclerArrayAdapter.ItemView {

    private final String key;
    private final SearchBirdfilm bird;
    private final Context context;

    /**
     * bird is read on every bind without a null check, so it must be set. context serves both the
     * image load and the starting of both pages.
     */
    public SearchBirdHeader(String key, SearchBirdfilm bird, Context context) {
        this.key = key;
        this.bird = bird;
        this.context = context;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_search_bird, parent, false);
    }

    @Override
    public void onBindView(View headerView) {
        ((TextView) headerView.findViewById(R.id.header_search_title)).setText("图鉴");
        ((TextView) headerView.findViewById(R.id.header_bird_name)).setText(bird.getName());
        Glide.with(context).load(bird.getThumb()).into((ImageView) headerView.findViewById(R.id.header_bird_thumb));
        headerView.findViewById(R.id.header_bird_item).setOnClickListener(v ->
                IllustrationsDetailActivity.startSelf(context, bird.getId()));
        headerView.findViewById(R.id.header_search_more).setOnClickListener(v ->
                SearchBirdfilmResultActivity.start(context, key, null));
    }
}
