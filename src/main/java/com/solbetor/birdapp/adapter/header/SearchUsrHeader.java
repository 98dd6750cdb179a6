/*
 * Fills a search-result header from the first user found: nickname, fan count and round avatar,
 * plus taps that open the profile and the full user search for the keyword. Everything comes from
 * the UserResponse and key given at construction. Views are looked up and filled on each bind.
 */
package com.solbetor.birdapp.adapter.header;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.ui.homepage.activity.SearchUserResultActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;

/**
 * Combined search: the first user found for the keyword; a tap opens the profile and "更多" the
 * full user search.
 */
public class SearchUsrHeader implements RecyclerArrayAdapter.ItemView {

    private final UserResponse user;
    private final String key;

    public SearchUsrHeader(UserResponse user, String key) {
        this.user = user;
        this.key = key;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_search_usr, parent, false);
    }

    @Override
    public void onBindView(View headerView) {
        ((TextView) headerView.findViewById(R.id.header_search_title)).setText("用户");
        ((TextView) headerView.findViewById(R.id.header_usr_nickname)).setText(user.nickname);
        ((TextView) headerView.findViewById(R.id.header_usr_fans)).setText("粉丝：" + (user.count_fans == null ? 0 : user.count_fans));
        Glide.with(headerView.getContext()).load(user.avatar)
                .apply(RequestOptions.circleCropTransform().error(R.mipmap.avatarbackground))
                .into((ImageView) headerView.findViewById(R.id.header_usr_avatar));
        headerView.findViewById(R.id.header_usr_item).setOnClickListener(v ->
                PersonalActivity.startSelf(v.getContext(), user.userid));
        headerView.findViewById(R.id.header_search_more).setOnClickListener(v ->
                SearchUserResultActivity.start(v.getContext(), key));
    }
}
