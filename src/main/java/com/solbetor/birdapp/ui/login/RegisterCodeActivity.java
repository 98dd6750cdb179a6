/*
 * Second step of the phone flows. It shows the phone number, checks the typed code against the
 * safecode passed from RegisterActivity, and on a match opens RegisterPassActivity with the phone,
 * the code and the mode. A countdown from 60 keeps the resend button disabled. Pressing resend
 * restarts the countdown and replaces safecode with the newly returned value. Like the other
 * screens of the flow, it closes on a "PasswordUpdate" event.
 */
package com.solbetor.birdapp.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelronex.frame.rx.RxSchedulers;
import com.jiongbull.jlog.JLog;
import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.BaseToolActivity;
import com.solbetor.birdapp.model.CommonModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.utils.BirdToast;

/**
 * 验证码
 */
public class RegisterCodeActivity extends BaseToolActivity {
    TextView btv;
    CommonModel commonModel = new CommonModel(getRxManager());
    /**
     * safecode is the value the typed code must equal; a resend overwrites it, so only the latest
     * code matches.
     */
    String phone, safecode;
    int type;

    public static void start(Activity context, String phone, String safecode, int type) {
        Intent intent = new Intent(context, RegisterCodeActivity.class);
        intent.putExtra(RegisterActivity.EXTRA, type);
        intent.putExtra("phone", phone);
        intent.putExtra("safecode", safecode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_code;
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
        phone = getIntent().getStringExtra("phone");
        safecode = getIntent().getStringExtra("safecode");
        // Falls back to 0 (REGISTER) here, but the value forwarded to the next screen is read
        // again with -1 as its default.
        type = getIntent().getIntExtra(RegisterActivity.EXTRA, 0);
        ((TextView) get(R.id.register_code_title)).setText(String.format("请输入我们发送至%s的验证码", phone));
        VerificationCodeEditText codeEditText = get(R.id.verification_code);
        codeEditText.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onInputCompleted(CharSequence charSequence) {
                JLog.e(charSequence.toString());
                // Compares the full typed text, not the charSequence argument, against safecode; a
                // null safecode fails the check.
                if (!TextUtils.equals(safecode, codeEditText.getText())) {
                    BirdToast.showError("验证码错误，请重新输入");
                } else {
                    // Password is passed as null so the next screen starts in set-password mode,
                    // and the typed code travels as safecode.
                    RegisterPassActivity.start(getContext(), phone, null,
                            codeEditText.getText()
                                    .toString(), getIntent().getIntExtra(RegisterActivity.EXTRA, -1));
                }
            }
        });
        btv = get(R.id.register_code_btv);
        btv.setOnClickListener(this);
        countdown();
        getRxManager().on("PasswordUpdate", new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                RegisterCodeActivity.this.finish();
            }
        });
    }

    private void countdown() {
        // Each emitted value n above 0 disables the button and shows n in its label; when 0
        // arrives, the button is re-enabled with the plain resend text.
        add(RxSchedulers.countdown(60), new io.reactivex.functions.Consumer<Integer>() {
            @Override
            public void accept(Integer secondsLeft) {
                if (secondsLeft == 0) {
                    btv.setText("重新发送");
                    btv.setEnabled(true);
                } else {
                    btv.setEnabled(false);
                    btv.setText(String.format("重新发送 (%ss)", secondsLeft));
                }
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_code_btv://重新发送验证码
                // The countdown starts before the request so the button is disabled at once. A
                // failure re-enables it, but the next tick disables it again until 0; for example,
                // a failure at 57 enables it and the tick at 56 disables it.
                countdown();
                // Uses the same mode-to-SMS-type mapping as the first screen; for example, FORGET
                // (1) sends type 3.
                commonModel.sentVerifyCode(phone, RegisterActivity.SmsTypes[type], new ApiCallBack<String>() {
                    @Override
                    public void onSuccess(String model) {
                        safecode = model;
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        BirdToast.showError(e.getMessage());
                        btv.setEnabled(true);
                    }
                });
                break;
        }
    }

}
