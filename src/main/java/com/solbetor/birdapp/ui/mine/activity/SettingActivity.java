/*
 * Settings screen that opens the about pages in WebActivity and handles the account tasks: account
 * management, password change and sign-out. onClick first sends a user with no cached user info to
 * LoginActivity for the three account entries. Sign-out goes through DialogSignOut, whose confirm
 * callback posts a "LoginOutUser" event on the RxBus and closes the screen.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelronex.frame.base.activity.BeamDataActivity;
import com.pelronex.frame.base.activity.BeamDataActivityPresenter;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.rx.RxBus;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.WebActivity;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.login.RegisterActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.view.dialog.DialogSignOut;

import java.util.List;

/**
 * 设置页
 */
@RequiresPresenter(BeamDataActivityPresenter.class)
public class SettingActivity extends BeamDataActivity<BeamDataActivityPresenter, HttpResult<List<String>>> implements DialogSignOut.Listener{

    private DialogSignOut dialogSignOut;

    /**
     * Only closes the progress dialog when a data request succeeds.
     */
    @Override
    public void setData(HttpResult<List<String>> result) {
        super.setData(result);
        getExpansion().dismissProgressDialog();


    }

    @Override
    public void setError(Throwable e) {
        super.setError(e);
        getExpansion().dismissProgressDialog();
        BirdToast.showError(e.getMessage());
    }



    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_setting);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        super.initView();
        // The activity itself receives the dialog's confirm and cancel callbacks.
        dialogSignOut=new DialogSignOut(this,false,this);
    }
    @Override public void setListener() {
        super.setListener();
        setOnClickListener(this, R.id.setting_account_manager, R.id.setting_signout,R.id.setting_password_update,R.id.setting_about_wx,R.id.setting_about_we);
    }

    @Override
    public void onClick(View v) {

        // With no cached user info, the three account entries open the login screen instead; the
        // two about pages stay open to anyone.
        if((UserInfoManager.get().getUserInfo()==null&&(v.getId()==R.id.setting_signout||v.getId()==R.id.setting_account_manager||v.getId()==R.id.setting_password_update))){
            LoginActivity.startInstance(SettingActivity.this,true);
            return;
        }

        switch (v.getId()){
            case R.id.setting_about_we:
                WebActivity.start(getContext(), "https://h5.example/bird_h5/about.html", null);
                break;
            case R.id.setting_about_wx:
                WebActivity.start(getContext(), "https://h5.example/bird_h5/miniprogram.html", null);
                break;
            case R.id.setting_account_manager:
                startActivity(new Intent(getContext(),AccountManagerActivity.class));
                break;
            case R.id.setting_signout:
                dialogSignOut.show();
                break;
            case R.id.setting_password_update:
                // Reuses the registration screen in its UPDATE mode to change the password.
                RegisterActivity.start(getContext(), RegisterActivity.UPDATE);

                break;
        }
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<BeamDataActivityPresenter>.BaseTitleBar titleBar) {
        titleBar.toolView.setVisibility(View.VISIBLE);
        titleBar.setTitleText("设置");
    }

    @Override public void success() {
        // The logout itself is left to subscribers of the "LoginOutUser" event; this screen only
        // posts the event with an empty payload and closes.
        RxBus.getInstance().post("LoginOutUser", "");
        finish();
    }

    /**
     * Declining the sign-out only hides the dialog.
     */
    @Override public void cancel() {
        dialogSignOut.dismiss();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancels the dialog so it does not stay attached to the destroyed activity's window, then
        // drops the reference.
        if(dialogSignOut!=null){
            dialogSignOut.cancel();
            dialogSignOut=null;
        }
    }
}
