/*
 * Builds and sends a bird photo post with up to nine images, a shooting time and a place, either
 * new or prefilled from a post handed to startSelf. Each picked image becomes a row in a
 * PublishAdapter grid and, at the same index, an ImgInfo entry in postDetail.imgs; deletes remove
 * from both lists. Each image is scaled, written to a JPEG file and uploaded. Once the upload is
 * accepted, the image gets its url, and species identification is polled until a final answer sets
 * its caption. The place comes from PoiSearchActivity and the time from a wheel picker.
 * transPublish re-checks after each change whether the publish button is enabled, and publishing
 * itself is refused while any image has no url.
 */
package com.solbetor.birdapp.ui.homepage.publish;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.pelronex.frame.base.SimpleTextWatcher;
import com.jiongbull.jlog.JLog;
import com.solbetor.birdapp.App;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.PublishAdapter;
import com.solbetor.birdapp.adapter.footer.PublishFooter;
import com.solbetor.birdapp.base.BaseToolActivity;
import com.solbetor.birdapp.base.ZhiniaoCheckBean;
import com.solbetor.birdapp.bean.PostDetailBean;
import com.solbetor.birdapp.bean.PublishRequest;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.BbsModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.PoiSearchActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.BitmapUtils;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.utils.LhjUtlis;
import com.solbetor.birdapp.utils.TimeUtils;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;
import com.solbetor.birdapp.view.dialog.DialogReply;
import com.solbetor.birdapp.view.timeselector.TextUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PublishActivity extends BaseToolActivity implements PublishFooter.OnPublishFooter {
    BbsModel bbsModel = new BbsModel(getRxManager());

    /**
     * Grid footer cell that opens the image picker. It is removed once nine images are present and
     * added back when one is deleted.
     */
    PublishFooter publishFooter;
    PublishAdapter adapter;
    /**
     * The post being edited. Entry i of its imgs list describes the same image as adapter row i,
     * and the index-based removals, captions and lookups in this class depend on that.
     */
    PostDetailBean postDetail;
    /**
     * Carries the post from startSelf to init, because the Intent has no extras. init clears it,
     * so a later launch without a post starts blank.
     */
    static PostDetailBean oldPost;

    /**
     * Every upload and poll subscription is kept here so onDestroy can dispose them all. Without
     * that, pending callbacks would still touch the adapter after the screen closes. Polls add to
     * it from the timer's thread, hence a copy-on-write list.
     */
    List<Disposable> disposables = new CopyOnWriteArrayList<>();

    /**
     * Pass null to start a new post, or an existing post to prefill the form with its place, time,
     * images and captions.
     */
    public static void startSelf(Context context, PostDetailBean postDetailBean) {
        Intent intent = new Intent(context, PublishActivity.class);
        oldPost = postDetailBean;
        context.startActivity(intent);
    }

    @Override
    public int getTopBar() {
        return R.layout.bar_has_right;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    public int getBackViewId() {
        return R.id.bar_right_back;
    }


    @Override
    public void init() {
        super.init();
        if (oldPost != null) {
            postDetail = oldPost;
            oldPost = null;
        } else {
            // A new post is stamped with the current user's id.
            postDetail = new PostDetailBean();
            postDetail.userid = UserInfoManager.get().getUserId();
        }
        // Makes imgs non-null for the size checks, loops and adds that follow, including for a
        // prefilled post that has no images.
        if (postDetail.imgs == null) {
            postDetail.imgs = new ArrayList<>();
        }

        RecyclerView recyclerView = get(R.id.publish_recycler);
        // Three images per row, with 12 dp spacing added by the decoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new PublishAdapter(getContext(), true);
        recyclerView.setAdapter(adapter);
        publishFooter = new PublishFooter(this);
        adapter.addFooter(publishFooter);
        recyclerView.addItemDecoration(new SpaceDecoration(JUtils.dip2px(12)).setPaddingStart(false).setPaddingHeaderFooter(true).setPaddingHeaderFooterItem(true));
        publish = get(R.id.bar_right_tv);
        publish.setOnClickListener(this);
        address = get(R.id.publish_address);
        time = get(R.id.publish_time);
        footerFlag = get(R.id.publish_recycler_flag);
        // 文本框增加监听事件
        addTextChangedListener(address, get(R.id.publish_address_flag));
        address.setOnClickListener(this);
        address.setText(postDetail.address);
        addTextChangedListener(time, get(R.id.publish_time_flag));
        time.setOnClickListener(this);
        // shooting_time is held as Unix seconds in a string, the same form the picker writes, and
        // is shown here as yyyy-MM-dd HH:mm.
        if (!TextUtils.isEmpty(postDetail.shooting_time)) {
            time.setText(TimeUtils.timeStamp2Date(postDetail.shooting_time, "yyyy-MM-dd HH:mm"));
        }
        // Handles the delete event, which carries an image index and is posted by
        // PublishImageActivity's delete button and by a failed upload. The imgs entry is removed
        // only when the index is in range, but the adapter row is removed in every case. The
        // footer comes back if nine images had removed it, and the publish button is re-checked.
        getRxManager().on("删除选择的图片", index -> {
            if (adapter != null && null != index) {
                int position = (Integer) index;
                if (position >= 0 && position < postDetail.imgs.size()) {
                    postDetail.imgs.remove(position);
                }
                adapter.remove((Integer) index);
                // The footer is added only when it is absent, so it never appears twice.
                if (adapter.getFooterCount() == 0) {
                    adapter.addFooter(publishFooter);
                }
                transPublish();
            }

        });
        // 启动监听
        adapter.setPublishAdapterListener((item, data) -> {
            // Each row has three clickable parts: the close icon deletes the image, the image
            // opens the full-screen pager, and the caption opens a text dialog to edit it.
            switch (item.getId()) {
                case R.id.item_publish_off:
                    // The row's index is read before the row is removed, because afterwards the
                    // row has no index; that same index then removes the matching imgs entry.
                    int p = adapter.getPosition(data);
                    adapter.remove(data);
                    if (p >= 0 && p < postDetail.imgs.size()) {
                        postDetail.imgs.remove(p);
                    }
                    if (adapter.getFooterCount() == 0) {
                        adapter.addFooter(publishFooter);
                    }
                    transPublish();
                    break;
                case R.id.item_publish_icon:
                    // The pager gets the current rows and the tapped index, and a delete there
                    // comes back as the delete event handled above.
                    PublishImageActivity.start(getContext(), adapter.getPosition(data), (ArrayList<PublishRequest>) adapter.getAllData());
                    break;
                case R.id.item_publish_name:
                    DialogReply.showDialog(2, getSupportFragmentManager(), new DialogReply.OnReplyListener() {
                        @Override
                        public void onSend(DialogFragment dialogFragment, String caption) {
                            // The caption is written to the adapter row and to the imgs entry at
                            // the same index; the imgs entry is part of the post that gets sent.
                            // An exception from the second write is ignored, which leaves only the
                            // row changed.
                            data.name = caption;
                            adapter.notifyItemChanged(adapter.getPosition(data));
                            try {
                                postDetail.imgs.get(adapter.getPosition(data)).desc = caption;
                            } catch (Exception e) {

                            }
                            dialogFragment.dismiss();
                        }
                    });
                    break;
            }
        });

        // For a prefilled post, each existing image becomes a row with its caption and server url
        // but no local uri.
        for (PostDetailBean.ImgInfo info : postDetail.imgs) {
            PublishRequest request = new PublishRequest();
            request.name = info.desc;
            request.url = info.url;
            adapter.add(request);
        }
        adapter.notifyDataSetChanged();
        transPublish();
    }

    ///////////地点
    TextView address;
    //////时间
    TextView time;
    View footerFlag;
    View publish;

    /**
     * Styles a field by its content: an empty field gets 17 sp text and an unselected marker, and
     * any text gets 14 sp and a selected marker. It also re-runs transPublish, so setting the
     * place or time text can enable publishing.
     */
    private void addTextChangedListener(final TextView editText, final View bar) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    bar.setSelected(false);
                } else {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    bar.setSelected(true);
                }
                transPublish();
            }
        });
    }

    /**
     * Enables publish only when the time and place fields show text and at least one image row
     * exists. For example, with both fields filled but every image deleted, the button is
     * disabled. This reads the visible text, while the click handler checks postDetail itself. It
     * also marks the image section's flag as selected whenever there is any image.
     */
    private void transPublish() {
        for (PublishRequest request : adapter.getAllData()) {
            if (TextUtils.isEmpty(request.url)) {
            }
        }
        int imgSize = adapter.getCount();
        if (imgSize > 0) {
            footerFlag.setSelected(true);
        } else {
            footerFlag.setSelected(false);
        }
        if (!TextUtils.isEmpty(this.time.getText().toString()) && !TextUtil.isEmpty(this.address.getText().toString()) && imgSize > 0) {
            publish.setEnabled(true);
        } else {
            publish.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_address:
                // onActivityResult accepts the chosen place only when both the request code and
                // the result code are 111.
                PoiSearchActivity.startSelf(this, 111);
                break;
            case R.id.publish_time:
                // The picker opens at the time already shown, parsed back from the field, or at
                // the current time when the field is empty. It shows year through minute, without
                // seconds. On confirm, the field shows the formatted time and shooting_time gets
                // Unix seconds: a Date of 1,500,000,000,500 ms is stored as "1500000000" because
                // integer division drops the milliseconds.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(TextUtils.isEmpty(time.getText().toString()) ? new Date() : LhjUtlis.str2Date(time.getText().toString()));
                //时间选择器
                TimePickerBuilder pvBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        time.setText(LhjUtlis.dateTimeFormat.format(date));
                        postDetail.shooting_time = String.valueOf(date.getTime() / 1000);
                    }
                })
                        //年月日时分秒 的显示与否
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setCancelText("取消")//取消按钮文字
                        .setSubmitText("选择")//确认按钮文字
                        .setTitleSize(20)//标题文字大小
                        .setContentTextSize(16)
                        .setTitleText("请选择时间")//标题文字
                        .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(true)//是否循环滚动
                        .setDividerColor(ContextCompat.getColor(this, R.color.white))
                        .setTextColorOut(ContextCompat.getColor(this, R.color.textcolor_dark1))
                        .setTitleColor(ContextCompat.getColor(this, R.color.black))//标题文字
                        .setSubmitColor(ContextCompat.getColor(this, R.color.black))//确定按钮文字颜色
                        .setCancelColor(ContextCompat.getColor(this, R.color.black))//取消按钮文字颜色
                        .setTitleBgColor(ContextCompat.getColor(this, R.color.white))//标题背景颜色
                        .setBgColor(ContextCompat.getColor(this, R.color.white))//滚轮背景颜色
                        .setDate(calendar)
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .isDialog(false);//是否显示为对话框样式

                TimePickerView pvTime = pvBuilder.build();
                pvTime.show();
                break;
            case R.id.bar_right_tv:
                // Checks the post itself rather than the field text: place, time and at least one
                // image are all required.
                if (TextUtils.isEmpty(postDetail.address) || TextUtils.isEmpty(postDetail.shooting_time) || postDetail.imgs.isEmpty()) {
                    BirdToast.showError("地点、时间、鸟片需要填写");
                    return;
                }
                // url is set only when an upload is accepted, so an image that is still uploading,
                // or whose upload was refused, blocks publishing.
                for (PostDetailBean.ImgInfo info : postDetail.imgs) {
                    if (TextUtils.isEmpty(info.url)) {
                        BirdToast.showError("图片正在上传中，显示完才能发布");
                        return;
                    }
                }
                // On success, the NotePublishOK event is posted with "0" on the Rx manager and
                // this screen closes.
                bbsModel.post(postDetail, new ApiCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        BirdToast.showComplete("发布成功");
                        getRxManager().post("NotePublishOK", "0");
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the multi-image picker opened from the footer.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);
            // The footer is dropped at once when nine URIs come back; the count is also checked
            // for each image added below.
            if (uris.size() >= 9) {
                adapter.removeFooter(publishFooter);
            }
            // 加细过滤
            getRxManager().add(Observable.just(uris).subscribeOn(Schedulers.io()).flatMap(new Function<List<Uri>, ObservableSource<Uri>>() {
                // The picked URIs are split into single items on the io scheduler. Any URI already
                // held by a row is filtered out, so the same image is not added twice, and each
                // remaining URI is handled on the main thread.
                @Override
                public ObservableSource<Uri> apply(List<Uri> uris) throws Exception {
                    return Observable.fromIterable(uris);
                }
            }).filter(new Predicate<Uri>() {
                @Override
                public boolean test(Uri uri) throws Exception {
                    List<PublishRequest> publishRequests = adapter.getAllData();
                    for (PublishRequest publishRequest : publishRequests) {
                        if (uri.equals(publishRequest.uri)) {
                            return false;
                        }
                    }
                    return true;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Uri>() {
                @Override
                public void accept(Uri uri) throws Exception {
                    // Adds the image to both lists at the same index, then starts its upload. The
                    // row keeps the uri for the duplicate check above, and the ImgInfo holds
                    // tmp_uri until its upload is accepted.
                    PublishRequest request = new PublishRequest();
                    request.uri = uri;
                    adapter.add(request);
                    PostDetailBean.ImgInfo info = new PostDetailBean.ImgInfo();
                    info.tmp_uri = uri;
                    postDetail.imgs.add(info);
                    uploadImage(info);
                    // Nine images fill the form, so the footer that opens the picker is taken
                    // away.
                    if (adapter.getCount() >= 9) {
                        adapter.removeFooter(publishFooter);
                    }
                    transPublish();
                }
            }, Functions.ON_ERROR_MISSING));
        }

        // The place picker returns its PoiItem under "POI". Setting the field text also fires its
        // watcher, which re-checks the publish button. The field shows only the title, while the
        // post stores ad name, title and snippet joined with no separator, plus latitude and
        // longitude as strings.
        if (requestCode == 111 && resultCode == 111) {
            if (data != null && data.getParcelableExtra("POI") != null) {
                PoiItem poiItem = data.getParcelableExtra("POI");
                address.setText(poiItem.getTitle());
                postDetail.address = poiItem.getAdName() + poiItem.getTitle() + poiItem.getSnippet();
                postDetail.lat = String.valueOf(poiItem.getLatLonPoint().getLatitude());
                postDetail.lng = String.valueOf(poiItem.getLatLonPoint().getLongitude());
            }
            return;
        }
    }


    /**
     * Polls identification for one uploaded image 500 ms after each call. Code 200 is the final
     * answer. Code 1000 calls checkResult again, so polling repeats every half second, with no
     * limit on the count, until another code or an error arrives. Any other code, or an error,
     * shows a message and writes that message, or a fixed failure text, as the caption. The timer
     * and every poll subscription go into disposables, so onDestroy stops the chain.
     */
    private void checkResult(final PostDetailBean.ImgInfo info, final String resultId, final int upId) {
        Disposable disposable = Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // The poll result is observed on the main thread because it changes adapter rows.
                Disposable pollDisposable = App.api.zhiniaoCheck(resultId, upId, "android").observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                    if (response.getCode().equals("200")) {
                        JLog.e("...........查询鸟种成功一张");
                        adapter.notifyDataSetChanged();
                        // The caption is built only when the first result group has a name. It
                        // joins the first name of each group that has one, each followed by a
                        // space: groups naming A, nothing, then B give "A B ". info.desc is what
                        // gets sent with the post.
                        if (!response.getData().isEmpty() && !response.getData().get(0).res.isEmpty()) {
                            // 设置到发布类当中
                            JLog.e("...........设置名字成功一张");
                            String birdName = "";
                            for (ZhiniaoCheckBean bean : response.getData()) {
                                if (!bean.res.isEmpty()) {
                                    birdName = birdName + bean.res.get(0).name + " ";
                                }
                            }
                            info.desc = birdName;
                            // The adapter row is found through the imgs index, which depends on
                            // the two lists staying aligned. If the image was deleted meanwhile,
                            // indexOf returns -1 and there is no row to update.
                            int index = postDetail.imgs.indexOf(info);
                            if (index >= 0) {
                                adapter.getItem(index).name = info.desc;
                                adapter.notifyItemChanged(index);
                            }
                        }
                    } else {
                        if (response.getCode().equals("1000")) {
                            // 再次检查
                            checkResult(info, resultId, upId);
                        } else {
                            BirdToast.showError(response.getMsg());
                            int index = postDetail.imgs.indexOf(info);
                            if (index >= 0) {
                                adapter.getItem(index).name = response.getMsg();
                                adapter.notifyItemChanged(index);
                            }
                        }

                    }
                }, throwable -> {
                    // A failed poll (network error or timeout) shows on the image's caption.
                    JLog.e(throwable.toString());
                    BirdToast.showError("识别失败");
                    int index = postDetail.imgs.indexOf(info);
                    if (index >= 0) {
                        adapter.getItem(index).name = "识别失败";
                        adapter.notifyItemChanged(index);
                    }
                });
                disposables.add(pollDisposable);
            }
        });
        disposables.add(disposable);
    }

    /**
     * Scales the picked image with BitmapUtils.getSmallBitmap at 300 by 300 and writes it as JPEG
     * at quality 100. It then uploads it as a multipart "file" part together with the user id and
     * the text "android".
     */
    private void uploadImage(PostDetailBean.ImgInfo request) {
        Bitmap bitmap = BitmapUtils.getSmallBitmap(LhjUtlis.getRealPathFromURI(this, request.tmp_uri), 300, 300);
        // A random number in the name keeps the files of separate uploads apart, giving names like
        // upload0.42….jpg under LhjUtlis.SDPATH.
        File f = new File(LhjUtlis.SDPATH + "upload" + (Math.random()) + ".jpg");
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        RequestBody reqBody = RequestBody.create(MediaType.parse("image/*"), f);
        MultipartBody.Part multiPart = MultipartBody.Part.createFormData("file", f.getName(), reqBody);
        Disposable disposable = App.api.zhiniaoUpload(RequestBody.create(MediaType.parse("text"), UserInfoManager.get().getUserId()),
                RequestBody.create(MediaType.parse("text"), "android"),
                multiPart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Codes 200 and 1000 both count as accepted: the image takes the server url,
                    // drops tmp_uri, and identification polling starts with the returned resultid
                    // and up_id. Any other code only shows the message, so the image stays without
                    // a url and blocks publishing until it is removed.
                    if (response.getCode().equals("200") || response.getCode().equals("1000")) {
                        request.url = response.getData().img_url;
                        request.tmp_uri = null;
                        JLog.e("...........上传文件成功一张");
                        checkResult(request, response.getData().resultid, response.getData().up_id);
                    } else {
                        BirdToast.showError(response.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        JLog.e(throwable.toString());
                        // The image can never get a url, so it is taken off through the image
                        // pager's delete event, and can be added again.
                        BirdToast.showError("图片上传失败");
                        // The index is looked up at the moment of failure, because earlier
                        // deletions may have shifted it.
                        int p = postDetail.imgs.indexOf(request);
                        if (p >= 0) {
                            getRxManager().post("删除选择的图片", p);
                        }
                    }
                });
        disposables.add(disposable);
    }


    @Override
    public void onPublishFooter(View v) {
        // Allows nine images at most: the picker offers only the remaining slots, so 4 images
        // leave 5 to pick. Results return to onActivityResult with request 100.
        if (adapter.getCount() < 9) {
            Matisse.from(this)
                    .choose(MimeType.ofImage(), true)
                    .countable(true)
                    .maxSelectable(9 - adapter.getCount())
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .forResult(100);
        } else {
            BirdToast.showError("最多只能9张");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only subscriptions still active are disposed; finished ones are skipped.
        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
