package com.solbetor.birdapp.ui.mine.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelronex.frame.base.activity.BeamDataActivity;
import com.pelronex.frame.base.activity.BeamDataActivityPresenter;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.rx.RxBus;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.view.dialog.DialogPersonalSave;

import java.util.List;

/**
 * 个人资料编辑页(文字)
 */
@RequiresPresenter(BeamDataActivityPresenter.class)
public class PersonalEditWordsDataActivity extends BeamDataActivity<BeamDataActivityPresenter, HttpResult<List<String>>> implements DialogPersonalSave.DialogPersonalSaveListener {


    public static final int TYPE_INTRODUCE=0;       //编辑简介
    public static final int TYPE_NICK_NAME=1;       //修改昵称
    public static final int TYPE_AVATAR=2;          //修改头像

    private TextView personal_edit_words_num;
    private TextView personal_edit_words_desc;
    private EditText personal_edit_words_ed;

    private int todoType;

    private BeamToolBarActivity<BeamDataActivityPresenter>.BaseTitleBar titleBar;

    private DialogPersonalSave dialogPersonalSave;

    /**
     * Maximum length used by the counter: 16 for a nickname and 50 for an introduction.
     */
    int charLimit=50;

    public UserModel userModel= new UserModel(getRxManager());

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


        setContentView(R.layout.activity_personal_edit_words);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        super.initView();
        // A missing extra defaults to 0, which is TYPE_INTRODUCE.
        todoType=getIntent().getIntExtra("todoType",0);

        personal_edit_words_num= get(R.id.personal_edit_words_num);
        personal_edit_words_desc= get(R.id.personal_edit_words_desc);
        personal_edit_words_ed= get(R.id.personal_edit_words_ed);

        // Uses titleBar, so it relies on initTitleBar having stored it before initView runs.
        if(todoType==TYPE_NICK_NAME){
            titleBar.setTitleText("修改昵称");
            personal_edit_words_ed.setHint("请设置您的昵称");
            personal_edit_words_desc.setHint("1~16个字符，支持中文、英文、数字");
            charLimit=16;
        }else{
            titleBar.setTitleText("编辑简介");
            personal_edit_words_ed.setHint("介绍一下自己吧");
            personal_edit_words_desc.setHint("不超过50个中文字");
            charLimit=50;
        }

        personal_edit_words_num.setText(""+charLimit);

        personal_edit_words_ed.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable editable) {


                // Shows the remaining count; for example, typing "abc" as a nickname shows 16 - 3
                // = 13.
                personal_edit_words_num.setText(""+(charLimit-editable.length()));
            }
        });
        dialogPersonalSave=new DialogPersonalSave(this,false,this);
    }




    @Override public void setListener() {
        super.setListener();


    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<BeamDataActivityPresenter>.BaseTitleBar titleBar) {
        this.titleBar=titleBar;
        this.titleBar.toolView.setVisibility(View.VISIBLE);

    }

    boolean saveAnswered;

    /**
     * All exits go through here. While saveAnswered is false the dialog is shown instead; once it is set,
     * the dialog is closed and the screen really finishes.
     */
    @Override
    public void finish() {
        if(!saveAnswered){
            dialogPersonalSave.show();
        }else{
            if(dialogPersonalSave.isShowing())
                dialogPersonalSave.dismiss();
            super.finish();
        }
    }

    @Override public void success() {
     final    String text= personal_edit_words_ed.getEditableText().toString();
        saveAnswered=true;
        // The nickname is sent only for a nickname edit (otherwise null), and the introduction
        // only for an introduction edit (otherwise an empty string). saveAnswered is set before
        // the request, so from now on finish() closes the screen without showing the dialog again,
        // including the call in onSuccess.
        userModel.updateUser(UserInfoManager.get().getUserId(), (todoType==TYPE_NICK_NAME)?text:null, (todoType==TYPE_INTRODUCE)?text:"", new ApiCallBack<String>() {
            @Override public void onSuccess(String s) {
                // The posted payload is the text itself; PersonalEditActivity's
                // listener ignores the payload and reads the cached user info.
                RxBus.getInstance().post( "UpdateUser",text);
                // The cached field is updated after the event is posted; listeners that read the
                // cache straight away may still see the old value.
                UserResponse userInfo=UserInfoManager.get().getUserInfo();
                if(todoType==TYPE_NICK_NAME){
                    userInfo.nickname=text;
                }else{
                    userInfo.introduce=text;
                }
                finish();
            }
        });

    }



    /**
     * Choosing not to save closes the screen without sending anything.
     */
    @Override public void success_no() {
        saveAnswered=true;
        finish();
    }

    /**
     * Hides the dialog and stays on the screen with the text as typed; saveAnswered stays false.
     */
    @Override public void cancel() {
        dialogPersonalSave.dismiss();
    }
}
