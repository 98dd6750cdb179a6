/*
 * Row view for one user in the search results. It shows the nickname, fan count and avatar, plus a
 * follow button whose label reflects the follow state. Each bind stores the user as the follow
 * button's tag, and as the avatar's tag when the avatar is reloaded. onClick reads the user back
 * from the clicked view's tag. Tapping the avatar opens that user's profile. Tapping the follow
 * button calls the activity's userModel to follow or unfollow, based on the current label.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.SearchUser;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;

public class SearchUserResultViewHolder extends BaseViewHolder<SearchUser> implements View.OnClickListener {

    /**
     * String form of the bound user's id, used as the target of follow calls; every bind resets
     * it.
     */
    String toUserId;
    TextView item_search_result_user_num = $(R.id.item_search_result_user_num);
    TextView item_search_result_user_nickname = $(R.id.item_search_result_user_nickname);
    ImageView item_search_result_user_head_iv = $(R.id.item_search_result_user_head_iv);
    TextView item_search_result_user_gz = $(R.id.item_search_result_user_gz);

    /**
     * Owning activity, used for its userModel.
     */
    SearchUserResultActivity activity;
    public SearchUserResultViewHolder( ViewGroup parent , SearchUserResultActivity activity) {
        super(parent, R.layout.item_search_result_user);
        this.activity = activity;
    }

    @Override
    public void setData(SearchUser data) {
        super.setData(data);
        item_search_result_user_nickname.setText(data.getNickname());
        // The fan count is appended to the label, e.g. 12 fans shows as "粉丝：12".
        item_search_result_user_num.setText("粉丝："+data.getCount_fans());
        if(!data.getAvatar().equals(item_search_result_user_head_iv.getTag())){
            item_search_result_user_head_iv.setTag(null);
            Glide.with(getContext()).load(data.getAvatar()).apply(new RequestOptions().placeholder(R.mipmap.avatarbackground)).into(item_search_result_user_head_iv);
            item_search_result_user_head_iv.setTag(data);
        }
        // Listeners are set on each bind, and this holder handles both clicks.
        item_search_result_user_head_iv.setOnClickListener(this);
        item_search_result_user_gz.setOnClickListener(this);
        item_search_result_user_gz.setTag(data);
        // A recycled row may still show the previous user's followed state; the list carries no
        // follow state, so every row starts as the layout's "+关注".
        item_search_result_user_gz.setText("+关注");
        item_search_result_user_gz.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_yellow));
        item_search_result_user_gz.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_round_yellow_shape));
        // Set last so that follow taps use the id of the user now bound to this row.
        toUserId = String.valueOf(data.getUserid());
    }

    @Override
    public void onClick(View v) {
        // Reads the user for the clicked view back from the tag stored in setData.
        SearchUser data = (SearchUser) v.getTag();
        switch (v.getId()) {
            case R.id.item_search_result_user_head_iv:
                PersonalActivity.startSelf(getContext(), data.getUserid());
                break;
            case R.id.item_search_result_user_gz:
                // The visible label stands for the follow state: "已关注" leads to unfollow, any
                // other label to follow. Example: a freshly bound row shows "+关注", so a tap sends
                // attention with the logged-in user's id and toUserId. On success the button turns
                // to "已关注" with the gray style.
                if(item_search_result_user_gz.getText().equals("已关注")){
                    activity.userModel.unAttention(UserInfoManager.get().getUserId(), toUserId, new ApiCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // The button changes only in onSuccess, so its label stays as it was
                            // until the server call succeeds.
                            item_search_result_user_gz.setText("+关注");
                            item_search_result_user_gz.setTextColor(ContextCompat.getColor(v.getContext() , R.color.bg_yellow));
                            item_search_result_user_gz.setBackground(ContextCompat.getDrawable(v.getContext() , R.drawable.bg_round_yellow_shape));
                        }

                    });
                }else{
                    activity.userModel.attention(UserInfoManager.get().getUserId(), toUserId, new ApiCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            item_search_result_user_gz.setText("已关注");
                            item_search_result_user_gz.setTextColor(ContextCompat.getColor(v.getContext(), R.color.textcolor_dark3));
                            item_search_result_user_gz.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.bg_round_gray_shape));
                        }
                    });
                }
                break;
            default:
        }
    }
}
