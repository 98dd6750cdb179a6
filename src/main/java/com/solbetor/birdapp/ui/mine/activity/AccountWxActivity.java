/*
 * Manages the WeChat binding of the signed-in account. When an oauth entry exists, it shows that
 * account's nickname and avatar with an unbind button; otherwise it shows a placeholder that asks
 * for a tap on the avatar. That tap starts ShareSDK authorization, and the user info comes back in
 * onComplete. onComplete sends it to the server to bind, posts a "BindThirtParty" event, fetches
 * the user again and redraws. Both the bind and unbind paths update the shared user field and
 * UserInfoManager before calling reset, which draws everything from that field.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.jiongbull.jlog.JLog;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.BaseToolActivity;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.utils.BirdToast;

import java.util.HashMap;
import java.util.Iterator;

public class AccountWxActivity extends BaseToolActivity implements PlatformActionListener {

    public View unbindWx;
    public ImageView avatar;
    public TextView nickName;
    public View bindinfo;

    public UserModel userModel = new UserModel(getRxManager());
    /**
     * This is captured when the activity is constructed and replaced after a successful bind.
     * reset and the unbind handler both read it.
     */
    UserResponse user = UserInfoManager.get().getUserInfo();

    @Override
    public void init() {
        super.init();
        setTitle("微信绑定");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_wx);

        // All four views must be looked up before reset runs at the end of onCreate, because reset
        // touches each of them.
        avatar = findViewById(R.id.avatar);
        nickName = findViewById(R.id.nickname);
        bindinfo = findViewById(R.id.bindinfo);

        unbindWx = findViewById(R.id.unbindWx);
        unbindWx.setOnClickListener((view) -> {
            // The unbind button is visible only when reset found oauth entries, so user is
            // non-null whenever this runs.
            userModel.unBindThirtParty(user.userid, "wx", new ApiCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    BirdToast.showComplete("解绑成功");
                    // Every "wx" entry is removed, not only the first. The changed object is then
                    // saved, so other screens that read UserInfoManager see the account as
                    // unbound.
                    Iterator<UserResponse.OauthInfo> iterator = user.oauthinfos.iterator();
                    while (iterator.hasNext()) {
                        if (TextUtils.equals(iterator.next().oauthtype, "wx")) {
                            iterator.remove();
                        }
                    }
                    UserInfoManager.get().updateUserInfo(user);
                    reset();
                }
            });
        });

        avatar.setOnClickListener((view) -> {
            Platform channel = ShareSDK.getPlatform(Wechat.NAME);
            channel.SSOSetting(false);
            channel.setPlatformActionListener(this);
            // Without the WeChat client installed, only an error toast is shown and no
            // authorization starts.
            if (!channel.isClientValid()) {
                BirdToast.showError("请安装微信客户端");
                return;
            }

            channel.isAuthValid();
            // With a null account this asks for the authorizing user's own profile. The result
            // arrives in onComplete as ACTION_USER_INFOR.
            channel.showUser(null);
        });

        reset();
    }

    void reset() {
        // Only the first oauth entry is displayed, whatever its type.
        if (user != null && user.oauthinfos != null && !user.oauthinfos.isEmpty()) {
            UserResponse.OauthInfo oauthInfo = user.oauthinfos.get(0);
            nickName.setText(oauthInfo.info.nickname);
            Glide.with(this).load(oauthInfo.info.headimgurl).into(avatar);
            unbindWx.setVisibility(View.VISIBLE);
            bindinfo.setVisibility(View.VISIBLE);
        } else {
            Glide.with(this).load(R.mipmap.wechat).into(avatar);
            nickName.setText("点击头像绑定账号");
            bindinfo.setVisibility(View.GONE);
            unbindWx.setVisibility(View.GONE);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Callbacks for any other action are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UserResponse.OauthInfo oauthInfo = new UserResponse.OauthInfo();
            oauthInfo.oauthtype = "wx";
            // The openid read here is read again after binding to look up the updated user.
            oauthInfo.openid = platform.getDb().get("openid");
            UserResponse.OauthInfo.Info info = new UserResponse.OauthInfo.Info();
            info.nickname = platform.getDb().getUserName();
            info.headimgurl = platform.getDb().getUserIcon();
            info.unionid = platform.getDb().get("unionid");
            info.language = platform.getDb().get("language");
            info.country = platform.getDb().get("country");
            info.sex = platform.getDb().get("sex");
            info.province = platform.getDb().get("province");
            info.city = platform.getDb().get("city");
            oauthInfo.info = info;

            userModel.bindThirtParty(oauthInfo, new ApiCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    BirdToast.showComplete("绑定成功");

                    // This broadcasts the bind to other RxManager subscribers with a payload of 0.
                    getRxManager().post("BindThirtParty", 0);

                    // The user is fetched again instead of patched locally. The server's copy
                    // replaces both the cached user and this screen's field before the redraw.
                    userModel.getUserInfo(UserInfoManager.get().getUserId(), null, "wx", platform.getDb().get("openid"), null, new ApiCallBack<UserResponse>() {
                        @Override
                        public void onSuccess(UserResponse user) {
                            UserInfoManager.get().updateUserInfo(user);
                            AccountWxActivity.this.user = user;
                            reset();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Authorization errors are only logged, so the screen stays as it was.
        JLog.e(throwable);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled authorization is logged the same way and changes nothing.
        JLog.e("Cancel");
    }

}
