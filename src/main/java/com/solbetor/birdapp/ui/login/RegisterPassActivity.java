/*
 * Password step, run as two stacked instances of the same activity. The first, started without a
 * password, asks for a new one of at least 6 characters and starts a second instance carrying it;
 * the second asks for the same text again. On a match it registers the user (REGISTER) or resets
 * the password (FORGET or UPDATE) through UserModel. It then posts "PasswordUpdate" so that every
 * subscribed screen of the flow closes, both instances included.
 */
package com.solbetor.birdapp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronex.frame.rx.RxBus;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.BaseToolActivity;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.ClearEditHelper;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.utils.BirdToast;

/**
 * 输入密码
 */
public class RegisterPassActivity extends BaseToolActivity {
    /**
     * password is empty in the first instance and holds the first entry in the second; that
     * emptiness picks the behaviour throughout.
     */
    String phone, password, safecode;
    int type;
    UserModel userModel = new UserModel(getRxManager());

    public static void start(Context context, String phone, String password, String safecode, int type) {
        Intent intent = new Intent(context, RegisterPassActivity.class);
        // Empty values are left out of the intent, so getStringExtra yields null and the receiving
        // screen treats them as absent.
        if (!TextUtils.isEmpty(password))
            intent.putExtra("password", password);
        if (!TextUtils.isEmpty(safecode))
            intent.putExtra("safecode", safecode);
        intent.putExtra(RegisterActivity.EXTRA, type);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_pass;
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
        password = getIntent().getStringExtra("password");
        safecode = getIntent().getStringExtra("safecode");
        type = getIntent().getIntExtra(RegisterActivity.EXTRA, -1);


        TextView title = get(R.id.register_password_title);
        EditText editText = get(R.id.register_password_content);
        TextView submitView = get(R.id.register_password_btv);

        //是设置密码  还是再次确认密码
        if (TextUtils.isEmpty(password)) {
            // Only REGISTER gets the plain set-password title; every other mode, including -1 from
            // a missing extra, shows the new-password text.
            title.setText(type == RegisterActivity.REGISTER ? "请设置密码" : "请设置新的密码");
            editText.setHint("请输入至少6位数的密码");
            submitView.setText("下一步");
        } else {
            title.setText("请确认密码");
            editText.setHint("请确认您刚才输入的密码");
            submitView.setText(type == RegisterActivity.REGISTER ? "注册" : "修改");
        }

        ClearEditHelper clearEditHelper = new ClearEditHelper(editText, get(R.id.view_clear));
        clearEditHelper.setClearEditListener(new ClearEditHelper.OnClearEditListener() {
            @Override
            public void textChange(String s) {
                // Any change enables submit, even text shorter than 6 characters; the length rule
                // is enforced on click.
                submitView.setEnabled(true);
            }

            @Override
            public void clearText() {
                submitView.setEnabled(false);
            }

            @Override
            public void onFocusChange(boolean hasFocus) {

            }
        });

        submitView.setOnClickListener(v -> {
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(password)) {
                //还是设置密码
                if (text.length() < 6) {
                    // Reached for, e.g., "12345" (5 characters); "123456" instead starts the
                    // confirm instance below.
                    BirdToast.showError("至少6位数的密码");
                } else {
                    // Forwards phone, safecode and mode unchanged and adds the first entry as the
                    // password; this instance stays below the new one.
                    start(getContext(), phone, text, safecode, type);
                }
            } else {
                //最后确认密码
                if (!text.equals(password)) {
                    // The comparison with the first entry is exact and case-sensitive.
                    BirdToast.showError("密码输入不正确");
                } else {
                    //完成
                    if (type == RegisterActivity.REGISTER) {
                        // Registration returns the new user, which is stored and announced with
                        // "LoginUser" as after a normal login, before "PasswordUpdate" closes the
                        // flow.
                        userModel.addUser(phone, password, safecode, new ApiCallBack<UserResponse>() {
                            @Override
                            public void onSuccess(UserResponse model) {
                                UserInfoManager.get().updateUserInfo(model);
                                RxBus.getInstance().post("LoginUser", "success");
                                RxBus.getInstance().post("PasswordUpdate", 1);
                                RegisterPassActivity.this.finish();
                            }
                        });
                    } else if (type == RegisterActivity.FORGET || type == RegisterActivity.UPDATE) {
                        // FORGET and UPDATE reset the password using the SMS code; any other mode,
                        // BIND included, sends no request on confirm.
                        userModel.updatePwd(phone, safecode, password, new ApiCallBack<String>() {
                            @Override
                            public void onSuccess(String str) {
                                BirdToast.showComplete("修改密码成功");
                                RxBus.getInstance().post("PasswordUpdate", 1);
                                RegisterPassActivity.this.finish();
                            }
                        });
                    }
                }
            }
        });

        // The first instance also receives this event, so both password screens close together
        // with the earlier steps.
        getRxManager().on("PasswordUpdate", new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                RegisterPassActivity.this.finish();
            }
        });

    }

}
