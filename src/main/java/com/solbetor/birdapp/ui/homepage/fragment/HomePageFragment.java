/*
 * Shows the home feed as a refreshable list of posts under a header of banners, the current city
 * and nearby birds, and starts bird recognition from a camera shot or a gallery pick. initView
 * builds the header through setHeadData, which asks for coarse location, resolves a city name and
 * a two-character province prefix, and asks the presenter for nearby birds. A later "NearByPoi"
 * event on the Rx manager repeats that lookup for another province code. The presenter refills
 * birdList and bannerList in place, so the header adapter built over those same lists sees new
 * data after a notify. onResume reloads the feed whenever the signed-in user id changes, and the
 * photo dialog's callbacks start camera or gallery requests whose results onActivityResult saves
 * as a JPEG for the recognition screen.
 */
package com.solbetor.birdapp.ui.homepage.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelronex.frame.base.fragment.BeamListFragment;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.pelronex.frame.config.ListConfig;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.solbetor.birdapp.adapter.HomePageHeaderAdapter;
import com.solbetor.birdapp.base.Constant;
import com.solbetor.birdapp.bean.BannerInfo;
import com.solbetor.birdapp.bean.CityBean;
import com.solbetor.birdapp.bean.NeabyBirdBean;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.helper.CityHelper;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.CommonModel;
import com.solbetor.birdapp.model.ObservationModel;
import com.solbetor.birdapp.ui.homepage.activity.RecognitionResultsActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.BitmapUtils;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.utils.LhjUtlis;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;
import com.solbetor.birdapp.view.dialog.DialogSelectPhoto;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(HomePageFragmentPresenter.class)
public class HomePageFragment extends BeamListFragment<HomePageFragmentPresenter, PostBean> implements View.OnClickListener, DialogSelectPhoto.OnPhotoDialogClickListener {

    /**
     * The header adapter receives these exact list objects, and the presenter refills them with
     * clear and addAll; assigning new lists here would leave the header showing the old ones.
     */
    List<NeabyBirdBean> birdList = new ArrayList<>();
    List<BannerInfo> bannerList = new ArrayList<>();
    /**
     * The models are built at construction on the fragment's Rx manager and are public because the
     * presenter calls them, and each row holder gets bbsModel for like requests.
     */
    public BbsModel bbsModel = new BbsModel(getRxManager());
    public ObservationModel observationModel = new ObservationModel(getRxManager());
    public CommonModel commonModel = new CommonModel(getRxManager());
    public DialogSelectPhoto dialogSelectPhoto;
    //识别记录的相机和相册
    private Uri fromFile;

    /**
     * Each saved image gets a new name built from Math.random, so a later pick does not overwrite
     * the file from an earlier one.
     */
    private File tempFile;

    /**
     * Created in setHeadData; the presenter's banner and bird callbacks dereference it without a
     * null check.
     */
    public HomePageHeaderAdapter headerAdapter;//头部viewHider

    /**
     * Starts as the text "NONE", so the first onResume normally sees a different id and loads the
     * feed.
     */
    private String oldUserId = "NONE";

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Every row shares the fragment's bbsModel for its like and unlike calls.
        return new HomePageViewHolder(parent, bbsModel);
    }

    @Override
    protected ListConfig getConfig() {
        // With load-more off, the list only ever holds the single page that onRefresh fetches.
        ListConfig config = super.getConfig();
        config.setLoadmoreAble(false);
        config.setNoMoreAble(false);//不显示无更多数据 layout
        config.setRefreshAble(true);
        return config;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner autoplay runs only while the fragment is visible, paired with the stop in onStop;
        // each nested object is checked because the header may not be bound yet.
        if (headerAdapter != null && headerAdapter.adapter != null && headerAdapter.vh_homepage_banner != null) {
            headerAdapter.vh_homepage_banner.startAutoPlay();
        }
        // The post query sends the current user id, so a login or logout since the last resume
        // triggers a fresh load.
        if (!TextUtils.equals(oldUserId, UserInfoManager.get().getUserId())) {
            oldUserId = UserInfoManager.get().getUserId();
            getPresenter().onRefresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (headerAdapter != null && headerAdapter.adapter != null && headerAdapter.vh_homepage_banner != null) {
            headerAdapter.vh_homepage_banner.stopAutoPlay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The payload is cast to String, so whatever posts this event must send the province code
        // as a String.
        getRxManager().on("NearByPoi", o -> {
            String provinceCode = (String) o;
            getPresenter().getNearbyBirds(provinceCode);
        });
    }

    //头部
    public void setHeadData() {
        // Built before the permission result so initView can add it as a header at once; the city
        // and province are filled in later by the callbacks below.
        headerAdapter = new HomePageHeaderAdapter(this, birdList, bannerList);
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // The location is saved through CityHelper, and the name and province
                            // are then read back from getUsrCity rather than taken from the
                            // location directly.
                            CityHelper.mapLocation(getContext(), amapLocation -> {
                                String name = "";
                                String province = "";
                                if (!TextUtils.isEmpty(amapLocation.getProvince())) {
                                    CityHelper.setAmapCity(new CityBean(amapLocation.getAdCode(),amapLocation.getCity(),amapLocation.getAdCode(),amapLocation.getCityCode()));
                                    CityBean cityBean = CityHelper.getUsrCity();
                                    if (cityBean != null) {
                                        name = CityHelper.getUsrCity().getName();
                                        if (!TextUtils.isEmpty(cityBean.getUpid())) {
                                            // The province is the first two characters of upid, so
                                            // "350100" gives "35"; upid must be at least two
                                            // characters long or substring throws.
                                            province = cityBean.getUpid().substring(0, 2);
                                        }
                                    }
                                }
                                // When the location has no province, or the saved city has no name
                                // or upid, a fixed city name and the prefix "35" are used so the
                                // nearby-bird request still goes out.
                                if (TextUtils.isEmpty(name)) name = "福州市";
                                if (TextUtils.isEmpty(province)) province = "350100".substring(0, 2);
                                headerAdapter.setCity(name);
                                headerAdapter.provinceCode = province;
                                getPresenter().getNearbyBirds(headerAdapter.provinceCode);
                            });
                        } else {
                            // After a refusal the same fixed city and prefix are used, so the
                            // header still gets nearby birds.
                            BirdToast.showError("需要定位权限才能查看附件鸟种");
                            headerAdapter.setCity("福州市");
                            headerAdapter.provinceCode = "350100".substring(0, 2);
                            getPresenter().getNearbyBirds(headerAdapter.provinceCode);
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The system prompt is asked for again without showing any explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public void initView() {
        super.initView();
        setHeadData();
        // Must run after setHeadData, which is what creates headerAdapter.
        getPresenter().getAdapter().addHeader(headerAdapter);
        getListView().getRecyclerView().scrollTo(0, 0);
        // Adds 10dp between posts but none along the edges or around the header and footer.
        mListView.addItemDecoration(new SpaceDecoration(JUtils.dip2px(10))
                .setPaddingEdgeSide(false)
                .setPaddingHeaderFooter(false));
        // This fragment is the dialog's listener, so its choices arrive in onTakeCamera,
        // onSelectPhoto and onCancelClick.
        dialogSelectPhoto = new DialogSelectPhoto(getActivity(), true, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bitmap bitmap;
        // Request code 1 comes from the gallery pick in onSelectPhoto and 2 from the camera in
        // onTakeCamera.
        switch (requestCode) {
            case 1:
                // Cancelled picks are ignored and the dialog stays open.
                if (resultCode == Activity.RESULT_OK) {
                    // The analytics event "recog" is tagged "0" for gallery and "1" for camera.
                    MobclickAgent.onEvent(getContext(), "recog", "0");
                    Intent recognitionIntent = new Intent(getActivity(), RecognitionResultsActivity.class);
                    // The picked URI is turned into a file path and decoded through
                    // BitmapUtils.getSmallBitmap with a 300 by 300 target before saving.
                    String pathFromUri = LhjUtlis.getRealPathFromURI(getActivity(), intent.getData());
                    Bitmap smallBitmap = BitmapUtils.getSmallBitmap(pathFromUri, 300, 300);

                    tempFile = new File(LhjUtlis.SDPATH + "shibie" + Math.random() + ".jpg");//将要保存图片的路径
                    // The stream closes on every path; an image that could not be written is not
                    // sent to recognition.
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile))) {
                        smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        BirdToast.showError("图片保存失败");
                        return;
                    }
                    // The file is handed over through a static field rather than an intent extra,
                    // so it must be assigned before startActivity.
                    RecognitionResultsActivity.file = tempFile;
                    startActivity(recognitionIntent);
                    // The dialog closes only once recognition has been started.
                    dialogSelectPhoto.dismiss();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    MobclickAgent.onEvent(getContext(), "recog", "1");
                    // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the
                    // "data" extra, and that thumbnail is what gets saved.
                    bitmap = (Bitmap) intent.getExtras().get("data");

                    tempFile = new File(LhjUtlis.SDPATH + "shibie" + Math.random() + ".jpg");//将要保存图片的路径
                    Intent recognitionIntent1 = new Intent(getActivity(), RecognitionResultsActivity.class);
                    // The stream closes on every path; an image that could not be written is not
                    // sent to recognition.
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile))) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        BirdToast.showError("图片保存失败");
                        return;
                    }
                    RecognitionResultsActivity.file = tempFile;
                    startActivity(recognitionIntent1);
                    dialogSelectPhoto.dismiss();
                }
                break;
        }
        // Every result, including other request codes, still reaches the base class.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTakeCamera() {
        // The camera needs both storage and camera permission; if either is refused the request
        // just ends with no message.
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, 2);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public void onSelectPhoto() {
        Dexter.withActivity(getActivity()).withPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);

            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                Constant.showDeniedDialog(getContext(),"选取相片需要读取相册权限，需要获取您的授权");
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // The token goes to the dialog helper, so the pending request stays open until
                // that dialog acts on it.
                Constant.showRationaleShouldBeShownDialog(getContext(),"选取相片需要读取相册权限，需要获取您的授权，否则无法工作", token);
            }
        }).check();

    }

    @Override
    public void onCancelClick() {
        // Cancelling only closes the dialog and starts no request.
        dialogSelectPhoto.dismiss();
    }
}
