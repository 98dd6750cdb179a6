/*
 * Shows the signed-in user's bound phone number and WeChat nickname. Taps open either the WeChat
 * binding screen or the phone-binding registration flow. The user is read once in init, but the
 * phone row checks the stored phone again at tap time.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.BaseToolActivity;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.ui.login.RegisterActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.view.timeselector.TextUtil;

public class AccountManagerActivity extends BaseToolActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_manager;
    }

    @Override
    public void init() {
        super.init();

        // This can be null when no user is stored, and then both rows keep their layout defaults.
        // The WeChat row shows the first oauth entry's nickname, or a prompt to bind when there
        // are no entries.
        UserResponse user = UserInfoManager.get().getUserInfo();

        setTitle("账号管理");

        if (user != null) {
            // The phone text is replaced only when a phone exists, so an empty or null phone
            // leaves the layout's placeholder.
            if (!TextUtil.isEmpty(user.phone))
                ((TextView) findViewById(R.id.account_phone)).setText(user.phone);

            ((TextView) findViewById(R.id.account_wx)).setText(user.oauthinfos != null && !user.oauthinfos.isEmpty() ? user.oauthinfos.get(0).info.nickname : "去绑定");
        }
        // Listeners are registered even when user is null, so both rows stay tappable.
        setOnClickListener(this, R.id.account_wx_layout, R.id.account_phone_layout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_wx_layout:
                startActivity(new Intent(getContext(), AccountWxActivity.class));
                break;
            case R.id.account_phone_layout:
                // This reads the phone from UserInfoManager when the row is tapped, not from the
                // copy taken in init. A phone bound after this screen opened still blocks the
                // flow.
                if (!TextUtils.isEmpty(UserInfoManager.get().getUserPhone())) {
                    BirdToast.showError("已绑定手机，暂不支持修改");
                    return;
                }
                RegisterActivity.start(getContext(), RegisterActivity.BIND);
                break;
        }
    }
}
