/*
 * First step of the register, forgot-password, bind-phone and change-phone flows. It collects an
 * 11-character phone number, asks the server to send an SMS code, and opens RegisterCodeActivity
 * with the phone, the returned code and the mode. The mode arrives as the "type" extra and selects
 * both the screen text and the SMS type sent to the server. The screen closes when a later step
 * posts "PasswordUpdate".
 */
package com.solbetor.birdapp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusTextView;
import com.jiongbull.jlog.JLog;
import com.solbetor.birdapp.App;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.BaseToolActivity;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.helper.ClearEditHelper;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.utils.BirdToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegisterActivity extends BaseToolActivity {
    /**
     * Screen modes 0–3 and server SMS types are separate number spaces that share values; for
     * example, BIND and SMSREGISTER are both 2. A mode has to be mapped through SmsTypes rather
     * than compared with an SMS constant.
     */
    public static final int REGISTER = 0, FORGET = 1, BIND = 2, UPDATE = 3,
            SMSREGISTER = 2, SMSFORGET = 3, SMSCOMMON = 1;//注册，找回，绑定,修改
    /**
     * Indexed by screen mode: REGISTER→2, FORGET→3, BIND→1, UPDATE→1, so bind and change-phone
     * share the common SMS type.
     */
    public static int[] SmsTypes = {SMSREGISTER, SMSFORGET, SMSCOMMON, SMSCOMMON};
    public static final String EXTRA = "type";
    ClearEditHelper editHelper;
    int type;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(EXTRA, type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public int getTopBar() {
        return R.layout.bar_register;
    }

    @Override
    public int getBackViewId() {
        return R.id.bar_register_back;
    }

    @Override
    public void init() {
        super.init();
        editHelper = new ClearEditHelper(mContent, R.id.register_phone, R.id.register_phone_del);
        RadiusTextView btn = get(R.id.register_phone_btn);
        // Defaults to -1 when the extra is missing, which matches no case below.
        type = getIntent().getIntExtra(EXTRA, -1);
        switch (type) {
            case REGISTER://注册
                get(R.id.register_hint).setVisibility(View.VISIBLE);
                break;
            case FORGET://找回密码
                ((TextView) get(R.id.register_title)).setText("请输入注册的手机号码");
                get(R.id.register_hint).setVisibility(View.GONE);
                break;
            case BIND://绑定手机号
                get(R.id.register_hint).setVisibility(View.GONE);
                break;
            case UPDATE://修改手机号
                get(R.id.register_hint).setVisibility(View.GONE);
                // Change-phone pre-fills the current phone, so the button is enabled up front
                // instead of waiting for a text change.
                editHelper.setText(UserInfoManager.get().getUserPhone());
                btn.setEnabled(true);
                break;
        }

        btn.setOnClickListener(this);
        editHelper.setClearEditListener(new ClearEditHelper.OnClearEditListener() {
            @Override
            public void textChange(String s) {
                // Any non-empty text enables sending; the 11-character check happens only on
                // click.
                btn.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void clearText() {
                btn.setEnabled(false);
            }

            @Override
            public void onFocusChange(boolean hasFocus) {

            }
        });
        getRxManager().on("PasswordUpdate", new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                RegisterActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_phone_btn) {
            //手机号
            String text = editHelper.getEditContent();
            // Only the length is checked; for example, 10 characters shows the error toast and
            // nothing is sent.
            if (text.length() == 11) {
                // Runs the request on the IO scheduler and handles the result on the main thread,
                // where toasts and starting activities are allowed.
                App.api.sentVerifyCode(SmsTypes[type], editHelper.getEditContent())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<HttpResult<String>>() {
                            @Override
                            public void accept(HttpResult<String> result) {
                                // Code "200" means success, and the data holds the code that is
                                // forwarded as safecode; any other code shows the server message.
                                if (result.getCode().equals("200")) {
                                    JLog.e(result.getData());
                                    RegisterCodeActivity.start(RegisterActivity.this, text, result.getData(), type);
                                } else {
                                    BirdToast.showError(result.getMsg());
                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Network or parsing failures reach this consumer instead of the
                                // result branch.
                                BirdToast.showError("获取验证码失败，请重试");
                            }
                        });
            } else {
                BirdToast.showError("请输入正确的手机号");
            }
        }
    }
}
