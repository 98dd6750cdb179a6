/*
 * Supplies the header view for the PersonalActivity profile list. It inflates the header and shows
 * the user's avatar, nickname, introduction and fan and following counts. It also wires the back,
 * edit/follow and tab controls. All state it reads and writes lives on the activity (isMe,
 * isAttention, isWatchNote, user, userid, userModel and adapter), so the header reflects those
 * fields as they are when onBindView runs. Following is sent on a single tap. Unfollowing goes
 * through a DialogPersonalFollow, whose confirm and cancel buttons call success and cancel here.
 */
package com.solbetor.birdapp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalEditActivity;
import com.solbetor.birdapp.view.dialog.DialogPersonalFollow;
import com.solbetor.birdapp.view.timeselector.TextUtil;

public class PersonalHeaderAdapter implements RecyclerArrayAdapter.ItemView, DialogPersonalFollow.DialogPersonalFollowListener {
    private TextView nickName;
    private TextView introduce;
    private ImageView avatar;
    private TextView fans, attentions;
    private View vh_personal_birdflim_line, vh_personal_watchnotes_line;
    PersonalActivity activity;
    ImageView vh_personal_edit_iv;
    TextView vh_personal_edit_tv;
    /**
     * Created once per adapter with this instance as its listener, so the dialog's buttons call
     * success() and cancel() below.
     */
    private final DialogPersonalFollow dialogPersonalFollow;

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_header_personal, parent, false);
    }

    public PersonalHeaderAdapter(PersonalActivity activity) {
        this.activity = activity;
        dialogPersonalFollow = new DialogPersonalFollow(activity, false, this);
    }

    /**
     * Each bind looks up the views again and reattaches the listeners. The fields then point at
     * the latest header, which success() later updates.
     */
    @Override
    public void onBindView(View headerView) {
        avatar = headerView.findViewById(R.id.avatar);
        nickName = headerView.findViewById(R.id.nickname);
        introduce = headerView.findViewById(R.id.introduce);
        fans = headerView.findViewById(R.id.count_fans);
        attentions = headerView.findViewById(R.id.count_attention);
        vh_personal_birdflim_line = headerView.findViewById(R.id.vh_personal_birdflim_line);
        vh_personal_watchnotes_line = headerView.findViewById(R.id.vh_personal_watchnotes_line);
        headerView.findViewById(R.id.vh_personal_back).setOnClickListener(v -> {
            activity.finish();
        });
        LinearLayout vh_personal_edit_rl = headerView.findViewById(R.id.vh_personal_edit_rl);
        vh_personal_edit_tv = headerView.findViewById(R.id.vh_personal_edit_tv);
        vh_personal_edit_iv = headerView.findViewById(R.id.vh_personal_edit_iv);
        // On another user's profile, the edit button becomes a follow toggle set from isAttention.
        // On the user's own profile, the layout's text and icon are left unchanged.
        if (!activity.isMe) {
            if (activity.isAttention) {
                vh_personal_edit_tv.setText("\u5df2\u5173\u6ce8");
                vh_personal_edit_iv.setVisibility(View.GONE);
            } else {
                vh_personal_edit_tv.setText("\u5173\u6ce8");
                vh_personal_edit_iv.setImageResource(R.mipmap.ic_add_friends);
            }
        }
        // A signed-out user is sent to login before any edit or follow action runs.
        vh_personal_edit_rl.setOnClickListener(v -> {
            if (TextUtil.isEmpty(UserInfoManager.get().getUserId())) {
                LoginActivity.startInstance(activity, false);
                return;
            }
            if (activity.isMe) {
                activity.startActivity(new Intent(activity, PersonalEditActivity.class));
            } else {
                // The button's text serves as the follow state. If it equals the text written for
                // the not-followed state, a tap sends attention; any other text opens the unfollow
                // confirmation.
                if (vh_personal_edit_tv.getText().toString().equals("\u5173\u6ce8")) {
                    // Only after the server confirms are isAttention and the button switched to
                    // the followed state. Until then the label keeps its old text.
                    activity.userModel.attention(UserInfoManager.get().getUserId(), activity.userid, new ApiCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            activity.isAttention = true;
                            vh_personal_edit_tv.setText("\u5df2\u5173\u6ce8");
                            vh_personal_edit_iv.setVisibility(View.GONE);
                        }
                    });
                } else {
                    dialogPersonalFollow.show();
                }
            }
        });
        // isWatchNote chooses what the activity's list shows. notifyDataSetChanged forces every
        // row to rebind with the new flag, while the underline marks the active tab.
        headerView.findViewById(R.id.vh_personal_birdflim_rl).setOnClickListener(view -> {
            activity.isWatchNote = false;
            vh_personal_birdflim_line.setVisibility(View.VISIBLE);
            vh_personal_watchnotes_line.setVisibility(View.GONE);
            activity.adapter.notifyDataSetChanged();
        });
        headerView.findViewById(R.id.vh_personal_watchnotes_rl).setOnClickListener(view -> {
            activity.isWatchNote = true;
            vh_personal_birdflim_line.setVisibility(View.GONE);
            vh_personal_watchnotes_line.setVisibility(View.VISIBLE);
            activity.adapter.notifyDataSetChanged();
        });
        // The listeners are already attached at this point, so the buttons work before the profile
        // loads. Until it loads, the text views keep their layout contents.
        if (activity.user == null) {
            return;
        }
        UserResponse user = activity.user;
        // The avatar is replaced only when a URL is present; otherwise the header keeps its
        // inflated image.
        if (!TextUtil.isEmpty(user.avatar)) {
            Glide.with(headerView.getContext()).load(user.avatar).into(avatar);
        }
        nickName.setText(user.nickname);
        // An empty introduction falls back to the emptyintroduce string resource.
        if (TextUtil.isEmpty(user.introduce)) {
            introduce.setText(activity.getResources().getString(R.string.emptyintroduce));
        } else {
            introduce.setText(user.introduce);
        }
        fans.setText(user.count_fans);
        attentions.setText(user.count_attention);
    }

    /**
     * Called when the unfollow dialog is confirmed. It repeats the login check, starts the
     * unAttention request and closes the dialog at once, without waiting for the response.
     */
    @Override
    public void success() {
        if (TextUtil.isEmpty(UserInfoManager.get().getUserId())) {
            LoginActivity.startInstance(activity, false);
            return;
        }
        activity.userModel.unAttention(UserInfoManager.get().getUserId(), activity.userid, new ApiCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // Restores the not-followed text, which is the exact string the click handler
                // compares against, so the next tap sends attention again.
                activity.isAttention = false;
                vh_personal_edit_iv.setVisibility(View.VISIBLE);
                vh_personal_edit_tv.setText("\u5173\u6ce8");
            }
        });
        dialogPersonalFollow.dismiss();
    }

    /**
     * Closes the dialog and leaves the follow state as it is.
     */
    @Override
    public void cancel() {
        dialogPersonalFollow.dismiss();
    }
}
