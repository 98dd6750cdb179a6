/*
 * Edits the signed-in user's avatar and cover picture, and opens a separate screen for the
 * nickname and introduction, which come from UserInfoManager's cached user info. Tapping the cover
 * or the avatar records the target in changeType and shows DialogSelectPhoto. The dialog calls
 * back into onTakeCamera or onSelectPhoto, which ask for runtime permissions through Dexter and
 * then start the camera (request 22) or the gallery picker (request 11). onActivityResult reads
 * changeType again: a cover image is only decoded into the cover view, while an avatar is uploaded
 * through updateAvatar. An "UpdateUser" event on the RxBus refreshes the shown fields from the
 * cached user info.
 */
package com.solbetor.birdapp.ui.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.pelronex.frame.base.activity.BeamDataActivity;
import com.pelronex.frame.base.activity.BeamDataActivityPresenter;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.rx.RxBus;
import com.jiongbull.jlog.JLog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.Constant;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.CommonModel;
import com.solbetor.birdapp.model.UserModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.LhjUtlis;
import com.solbetor.birdapp.view.dialog.DialogSelectPhoto;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料编辑页
 */
@RequiresPresenter(BeamDataActivityPresenter.class)
public class PersonalEditActivity extends BeamDataActivity<BeamDataActivityPresenter, HttpResult<List<String>>> implements DialogSelectPhoto.OnPhotoDialogClickListener {


    /**
     * Shows the chosen cover image; the tappable area that opens the dialog is the separate
     * personal_edit_cover view.
     */
    private ImageView personal_edit_cover_iv;
    private ImageView personal_edit_head;
    TextView personal_edit_nick_name;
    TextView personal_edit_introduction;
    public DialogSelectPhoto dialogSelectPhoto;

    /**
     * Camera output files and their content URIs, set in onTakeCamera just before the camera
     * starts. They are not written to the saved-state bundle, so after a recreation they are null
     * and onActivityResult reports a failure instead of reading them.
     */
    private File headTempFile;
    private Uri headFromFile;

    private File coverTempFile;
    private Uri coverFromFile;

    /**
     * Values of changeType. Every branch tests only for CHANGE_COVER, so the field's default of 0
     * and any other value count as the avatar.
     */
    public static final int CHANGE_HEAD = 0;
    public static final int CHANGE_COVER = 1;
    /**
     * Set by the click that opens the photo dialog and read again when the picker or camera result
     * arrives, so it decides which image the returned file goes to; kept across a recreation while
     * the picker or camera is open.
     */
    int changeType;

    public CommonModel commonModel = new CommonModel(getRxManager());
    UserModel userModel= new UserModel(getRxManager());

    /**
     * Called by the framework when a data request succeeds; it only closes the progress dialog.
     */
    @Override
    public void setData(HttpResult<List<String>> result) {
        super.setData(result);
        getExpansion().dismissProgressDialog();


    }

    /**
     * Closes the progress dialog and shows the exception message as a toast.
     */
    @Override
    public void setError(Throwable e) {
        super.setError(e);
        getExpansion().dismissProgressDialog();
        BirdToast.showError(e.getMessage());
    }



    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the target chosen before the camera or picker was opened, so a result that
        // arrives in a new instance still goes to the right image.
        if (savedInstanceState != null) changeType = savedInstanceState.getInt("changeType");

        setContentView(R.layout.activity_personal_edit);

    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "changeType" key that onCreate reads back.
        outState.putInt("changeType", changeType);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        super.initView();
        // Fills the views once from the cached user info. If there is no cached user, the views
        // keep their layout defaults.
        UserResponse userInfo= UserInfoManager.get().getUserInfo();

        personal_edit_cover_iv= get(R.id.personal_edit_cover_iv);
        personal_edit_head= get(R.id.personal_edit_head);
        personal_edit_nick_name= get(R.id.personal_edit_nick_name);
        personal_edit_introduction= get(R.id.personal_edit_introduction);

        if(userInfo!=null){
            // An empty avatar URL skips Glide, so the image view keeps its layout placeholder.
            if(!TextUtils.isEmpty(userInfo.avatar)){
                Glide.with(this).load(userInfo.avatar).into(personal_edit_head);
            }
            personal_edit_nick_name.setText(userInfo.nickname);
            personal_edit_introduction.setText(userInfo.introduce);
        }

        // The activity is the dialog's listener, so the camera, gallery and cancel choices come
        // back to onTakeCamera, onSelectPhoto and onCancelClick.
        dialogSelectPhoto=new DialogSelectPhoto(this,true,this);

        // Subscribes to the "UpdateUser" event that updateAvatar posts here and
        // PersonalEditWordsDataActivity posts after a text save. The payload is ignored and the
        // views are reloaded from UserInfoManager.
        getRxManager().on("UpdateUser", new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                UserResponse userInfo= UserInfoManager.get().getUserInfo();
                if(userInfo!=null){
                    if(!TextUtils.isEmpty(userInfo.avatar)){
                        Glide.with(PersonalEditActivity.this).load(userInfo.avatar).into(personal_edit_head);
                    }
                    personal_edit_nick_name.setText(userInfo.nickname);
                    // Unlike the first load in initView, an empty introduction here is replaced by
                    // the emptyintroduce placeholder text.
                    if(!TextUtils.isEmpty(userInfo.introduce)){
                        personal_edit_introduction.setText(userInfo.introduce);
                    }else{
                        personal_edit_introduction.setText(getResources().getString(R.string.emptyintroduce));
                    }
                }
            }
        });
    }

    @Override public void setListener() {
        super.setListener();
        // The two text rows open the editor screen, and the cover and avatar rows open the photo
        // dialog. The title bar's right button is registered separately in initTitleBar.
        setOnClickListener(this,R.id.personal_edit_cover,R.id.personal_edit_head,R.id.personal_edit_nick_name,R.id.personal_edit_introduction);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Finishing the screen is the only thing the right "完成" button does; edits are already
            // saved by the time they are shown.
            case R.id.btn_right:
                finish();
                break;
            case R.id.personal_edit_cover:
                // The target has to be set before the dialog opens, because onTakeCamera and
                // onActivityResult both read it later.
                changeType=CHANGE_COVER;
                dialogSelectPhoto.show();
                break;
            case R.id.personal_edit_head:
                changeType=CHANGE_HEAD;
                dialogSelectPhoto.show();
                break;
            case R.id.personal_edit_nick_name:

                Intent intent=new Intent(this,PersonalEditWordsDataActivity.class);
                intent.putExtra("todoType", PersonalEditWordsDataActivity.TYPE_NICK_NAME);
                startActivity(intent);

                break;
            case R.id.personal_edit_introduction:
                Intent intent2=new Intent(this,PersonalEditWordsDataActivity.class);
                intent2.putExtra("todoType", PersonalEditWordsDataActivity.TYPE_INTRODUCE);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<BeamDataActivityPresenter>.BaseTitleBar titleBar) {
        titleBar.toolView.setVisibility(View.VISIBLE);
        titleBar.setTitleText("编辑个人资料");
        titleBar.setRightVisible(true);
        // Routes the right button to onClick. Clearing its compound drawables leaves only the
        // coloured text label.
        titleBar.setOnRightClickListener(this);
        ((TextView)titleBar.right).setText("完成");
        ((TextView)titleBar.right).setTextColor(ContextCompat.getColor(this, R.color.bg_yellow));

        ((TextView)titleBar.right).setCompoundDrawables(null,null,null,null);
    }


    /**
     * Uploads the avatar for the current user id. Only on success does it broadcast the change,
     * store the local file path as the cached avatar and show the file in the avatar view. A
     * failure is shown as a toast, and an exception thrown while the request is set up is only
     * printed.
     */
    private void updateAvatar(final File file) {
        try {
            userModel.updateAvatar(UserInfoManager.get().getUserId(), file, new ApiCallBack<String>() {
                @Override
                public void onSuccess(String s) {

                    // The map carries the local path, but this screen's own listener ignores the
                    // payload and reads the cached user info instead.
                    Map map=new HashMap();
                    map.put("avatar",file.getAbsolutePath());
                    JLog.e("================");
                    RxBus.getInstance().post( "UpdateUser",map);

                    // The cache now holds a local file path rather than a server URL, so a later
                    // Glide load of userInfo.avatar reads the file from disk.
                    UserInfoManager.get().getUserInfo().avatar=file.getAbsolutePath();
                    setBitmap(personal_edit_head,file);
                }

                @Override
                public void onFailed(Throwable t) {
                    super.onFailed(t);
                    BirdToast.showError(t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes 11 and 22 must match the ones passed to startActivityForResult in
        // onSelectPhoto and onTakeCamera. A cancelled result (any code other than RESULT_OK)
        // leaves the dialog open.
        if (requestCode == 11) {
            // 从相册返回的数据
            if (resultCode == Activity. RESULT_OK) {

                // 得到图片的全路径
                if (data.getData() == null) {
                    BirdToast.showError("获取相册文件失败");
                    return;
                }

                // Turns the picker's content URI into a filesystem path with LhjUtlis, so the same
                // File-based display and upload code serves both sources.
                String path=LhjUtlis.getRealPathFromURI(this,data.getData());
                File file=new File(path);
                if(changeType==CHANGE_COVER){
                    setBitmap(personal_edit_cover_iv,file);
                }else{
                    updateAvatar(file);
                }
                // The dialog is closed only after a successful result has been handled; the early
                // returns on failure leave it open.
                dialogSelectPhoto.dismiss();
            }
        } else if (requestCode == 22) {
            // 从相机返回的数据
            if (resultCode == Activity. RESULT_OK) {
                // The camera returns no data, so the image is read from the temp file that
                // onTakeCamera passed as EXTRA_OUTPUT for the same changeType.
                if(changeType==CHANGE_COVER){
                    if (coverTempFile == null) {
                        BirdToast.showError("获取拍照文件失败");
                        return;
                    }
                    setBitmap(personal_edit_cover_iv, coverTempFile);
                }else{
                    if (headTempFile == null) {
                        BirdToast.showError("获取拍照文件失败");
                        return;
                    }
                    updateAvatar(headTempFile);
                }
                dialogSelectPhoto.dismiss();
            }
        }

        // The super call comes last, so the framework still sees every result, including those
        // handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Decodes the file through LhjUtlis.revitionImageSize using its absolute path and shows the
     * bitmap. An IOException is printed and shown as a generic toast.
     */
    public void setBitmap(ImageView imageView, File imageFile) {

        try {
            imageView.setImageBitmap(LhjUtlis.revitionImageSize(imageFile.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
            BirdToast.showError("异常");
        }
    }
    private Uri getFileUri(File file){
        Uri fromFile;
        if (Build.VERSION.SDK_INT >= 24) {
            fromFile = FileProvider.getUriForFile(getContext(), "com.solbetor.birdapp.fileProvider", file);
        }else{
            fromFile=Uri.fromFile(file);
        }

        return fromFile;
    }
    /**
     * Asks for storage and camera permissions together and starts the camera only if both are
     * granted; if either is refused, nothing happens.
     */
    @Override public void onTakeCamera() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
                            if(changeType==CHANGE_COVER){
                                // Fixed file names mean each capture overwrites the previous cover
                                // or avatar temp file.
                                coverTempFile = new File(LhjUtlis. SDPATH + "coverTemp.jpg");
                                coverFromFile = getFileUri(coverTempFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, coverFromFile);
                            }else{
                                headTempFile = new File(LhjUtlis. SDPATH + "headTemp.jpg");
                                headFromFile = getFileUri(headTempFile);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, headFromFile);
                            }

                            // The output file is chosen by changeType at this moment, so
                            // onActivityResult reads the file that matches the same target.
                            startActivityForResult(intent, 22);

                        }
                    }

                    @Override public void onPermissionRationaleShouldBeShown(
                            List<PermissionRequest> permissions, PermissionToken token) {
                        // Asks the system again without first showing any rationale of its own.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Needs read access to external storage before the gallery picker opens. A refusal or a
     * rationale request each shows an explanatory dialog from Constant.
     */
    @Override public void onSelectPhoto() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                        // ACTION_PICK over the external images collection returns a content URI in
                        // the result's data, which onActivityResult turns into a path.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 11);
                    }

                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                        Constant.showDeniedDialog(getContext(),"选取相片需要读取相册权限，需要获取您的授权");
                    }

                    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        Constant.showRationaleShouldBeShownDialog(getContext(), "选取相片需要读取相册权限，需要获取您的授权，否则无法工作",token);
                    }
                })
                .check();
    }

    /**
     * Cancelling only hides the dialog; changeType keeps whatever the last tap set.
     */
    @Override public void onCancelClick() {
        dialogSelectPhoto.dismiss();
    }
}
