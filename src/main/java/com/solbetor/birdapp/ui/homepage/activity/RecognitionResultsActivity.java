/*
 * Uploads a picked image for bird recognition, polls until the result is ready, then draws the
 * detected birds over the image. initView takes the image from the static file field, or else from
 * the "file" intent extra, loads it into the highlight view, wires the horizontal list and calls
 * uploadImage. An accepted upload stores up_id and starts checkResult, which asks again after 500
 * ms for as long as the server answers 1000. A 200 answer fills check, maps the image bounds onto
 * the view and shows the first detection. List taps show other detections, and onDestroy disposes
 * every subscription and clears the static file.
 */
package com.solbetor.birdapp.ui.homepage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelronex.frame.base.activity.BeamDataActivity;
import com.pelronex.frame.base.activity.BeamDataActivityPresenter;
import com.pelronex.frame.base.activity.BeamToolBarActivity;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.jiongbull.jlog.JLog;
import com.solbetor.birdapp.App;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.TransverseRecognitionResultAdapter;
import com.solbetor.birdapp.base.ZhiniaoCheckBean;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.ui.illustrations.activity.BannerFullScreenActivity;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.ShareUitls;
import com.solbetor.birdapp.view.HighlightImageView;
import com.solbetor.birdapp.view.HorizontalListView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RequiresPresenter(BeamDataActivityPresenter.class)
public class RecognitionResultsActivity extends BeamDataActivity<BeamDataActivityPresenter, String> {

    HighlightImageView recognition_likeView;
    /**
     * Static, so a caller can set it before starting this screen and skip the intent extra;
     * onDestroy sets it back to null so the next launch reads the extra again.
     */
    public static File file;
    /**
     * Pixel size of the decoded bitmap, written in onResourceReady.
     */
    public static int imageWidth, imageHeight;
    HorizontalListView listView;
    TransverseRecognitionResultAdapter adapter;
    /**
     * Replaced as a whole by each 200 poll answer and indexed by showResult; it stays null until
     * the first such answer.
     */
    public List<ZhiniaoCheckBean> check;
    /**
     * Every timer and request is collected here so onDestroy can dispose all of them; the list
     * grows by two entries per poll round. The timer adds from its own thread, so the list is one
     * that takes adds while onDestroy iterates.
     */
    List<Disposable> disposables = new CopyOnWriteArrayList<>();
    /**
     * Stays 0 until the upload answer arrives, and the share button refuses to share while it is
     * 0.
     */
    int finalUpId;

    @Override
    public void setData(String data) {
        super.setData(data);
        // The progress dialog is closed on data as well as on error, so it never stays up after
        // the presenter finishes.
        getExpansion().dismissProgressDialog();
    }

    @Override
    public void setError(Throwable e) {
        super.setError(e);
        getExpansion().dismissProgressDialog();
        BirdToast.showError(e.getMessage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition_results);
        // Looked up here because showResult makes it visible once a detection exists.
        layout0 = findViewById(R.id.birdlayout0);
    }

    /**
     * Each round schedules one timer and one request and adds both to disposables. Code 1000
     * starts a new round by calling this method again, and any other code or a network error stops
     * polling. For example, two 1000 answers followed by a 200 leave six entries in the list.
     */
    private void checkResult(String resultId, int upId) {
        // Half a second between polls; the request below runs on the timer's computation thread.
        Disposable timer = Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> {
                    Disposable disposable = App.api.zhiniaoCheck(resultId, upId, "android")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                if (result.getCode().equals("200")) {
                                    check = result.getData();
                                    adapter.notifyDataSetChanged();
                                    // Mapping the drawable's own bounds through the view's image
                                    // matrix gives where the image sits on screen: a 1000x500
                                    // drawable scaled by 0.5 and shifted down by 125 maps to (0,
                                    // 125, 500, 375).
                                    Matrix matrix = recognition_likeView.getImageMatrix();
                                    Drawable drawable = recognition_likeView.getDrawable();
                                    // With no drawable loaded yet, rect keeps its earlier values,
                                    // which start as all zeros.
                                    if (drawable != null) {
                                        rect.set(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                        matrix.mapRect(rect);
                                    }
                                    // The same rect object is handed over each time, so later
                                    // polls change what the view already holds.
                                    recognition_likeView.imageRect = rect;
                                    // An empty result leaves layout0 hidden and shows no box.
                                    if (!check.isEmpty()) {
                                        showResult(0);
                                    }
                                } else if (result.getCode().equals("1000")) {
                                    checkResult(resultId, upId);
                                } else {
                                    BirdToast.showError(result.getMsg());
                                }
                            }, throwable -> BirdToast.showError("识别失败，请重试"));
                    disposables.add(disposable);
                });
        disposables.add(timer);
    }

    private void uploadImage(File file) {

        // The file goes in a multipart part named "file", next to text parts for the user id and
        // the platform.
        RequestBody image = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part fileParts = MultipartBody.Part.createFormData("file", file.getName(), image);
        Disposable disposable = App.api.
                zhiniaoUpload(RequestBody.create(MediaType.parse("text"), UserInfoManager.get().getUserId()),
                        RequestBody.create(MediaType.parse("text"), "android"), fileParts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Both 200 and 1000 count as an accepted upload; in either case the returned
                    // result id and up_id start polling.
                    if (result.getCode().equals("200") || result.getCode().equals("1000")) {
                        finalUpId = result.getData().up_id;
                        checkResult(result.getData().resultid, result.getData().up_id);
                    } else {
                        BirdToast.showError(result.getMsg());
                    }
                }, throwable -> {
                    // Upload failures are logged and shown, since no result will follow.
                    JLog.e(throwable.toString());
                    BirdToast.showError("图片上传失败");
                });
        disposables.add(disposable);

    }

    /**
     * Result panel, hidden until showResult runs.
     */
    View layout0;

    /**
     * pos must be a valid index into check, and that entry's res list must hold at least one
     * candidate. The box corners x1, y1, x2, y2 become the crop rect that the highlight view
     * draws. The first three candidates fill three slots, and slots with no candidate become
     * INVISIBLE, so they still take up space.
     */
    private void showResult(int pos) {
        layout0.setVisibility(View.VISIBLE);
        RectF rectF = new RectF(check.get(pos).info.box.x1,
                check.get(pos).info.box.y1,
                check.get(pos).info.box.x2,
                check.get(pos).info.box.y2);
        recognition_likeView.setCropRect(rectF);
        recognition_likeView.invalidate();
        ZhiniaoCheckBean zhiniaoCheckBean = check.get(pos);
        ZhiniaoCheckBean.Res res0 = zhiniaoCheckBean.res.get(0);
        TextView recognition_bird_name = get(R.id.recognition_bird_name);
        recognition_bird_name.setText(res0.name);
        ((TextView) get(R.id.recognition_bird_pyname)).setText(res0.py_name);
        ((TextView) get(R.id.score1)).setText(res0.score);
        Glide.with(this).load(res0.pic)
                .into(((ImageView) get(R.id.activity_recognition_results_iv2)));
        get(R.id.reconition_results).setOnClickListener(view -> {
            IllustrationsDetailActivity.startSelf(getContext(), res0.species_id);
        });

        View birdlayout1 = get(R.id.birdlayout1);
        if (zhiniaoCheckBean.res.size() > 1) {
            birdlayout1.setVisibility(View.VISIBLE);
            ZhiniaoCheckBean.Res res1 = zhiniaoCheckBean.res.get(1);
            ((TextView) get(R.id.name2)).setText(res1.name);
            ((TextView) get(R.id.score2)).setText(res1.score);
            Glide.with(this).load(res1.pic)
                    .into(((ImageView) get(R.id.activity_recognition_results_iv3)));
            get(R.id.reconition_results2).setOnClickListener(view -> {
                IllustrationsDetailActivity.startSelf(getContext(), res1.species_id);
            });
        } else {
            birdlayout1.setVisibility(View.INVISIBLE);
        }

        View birdlayout2 = get(R.id.birdlayout2);
        if (zhiniaoCheckBean.res.size() > 2) {
            birdlayout2.setVisibility(View.VISIBLE);
            ZhiniaoCheckBean.Res res2 = zhiniaoCheckBean.res.get(2);
            ((TextView) get(R.id.name3)).setText(res2.name);
            ((TextView) get(R.id.score3)).setText(res2.score);
            Glide.with(this).load(res2.pic)
                    .into(((ImageView) get(R.id.activity_recognition_results_iv4)));
            get(R.id.reconition_results3).setOnClickListener(view -> {
                IllustrationsDetailActivity.startSelf(getContext(), res2.species_id);
            });
        } else {
            birdlayout2.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void initView() {
        super.initView();
        if (file == null) {
            file = (File) getIntent().getSerializableExtra("file");
            if (file == null) {
                BirdToast.showError("选取图片错误");
                finish();
                return;
            }
        }
        recognition_likeView = get(R.id.recognition_likeView);
        // Memory and disk caching are both skipped, so the bitmap is decoded again from the file
        // each time.
        Glide.with(getContext())
                .asBitmap()
                .load(file)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        recognition_likeView.setImageBitmap(bitmap);
                    }
                });
        listView = get(R.id.recognition_hlv);
        adapter = new TransverseRecognitionResultAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            showResult(position);
        });
        // The upload starts only after the adapter and views exist, because the poll answer
        // updates both.
        uploadImage(file);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        super.setListener();
        setOnClickListener(this, R.id.recognition_results_btn, R.id.recognition_full, R.id.reconition_results);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recognition_results_btn:
                // Stops sharing until the upload has answered.
                if (finalUpId == 0) {
                    BirdToast.showError("识别还未完成，请稍后分享");
                    return;
                }
                // The share page address carries finalUpId as its up_id query value, and the local
                // image path is passed as the picture to share.
                ShareUitls.shareImg(getContext(),
                        "识别鸟图"
                        , "https://share.example/bird_h5/recognition.html?up_id=" + finalUpId
                        , "快来看我用这个软件识别到的鸟图"
                        , null
                        , file.getAbsolutePath());
                break;
            case R.id.recognition_full:
                Intent intent = new Intent(this, BannerFullScreenActivity.class);
                ArrayList<String> lists = new ArrayList<>();
                // The full-screen viewer gets a one-item list holding the file's URI string.
                lists.add(file.toURI().toString());
                intent.putStringArrayListExtra("list", lists);
                startActivity(intent);
                break;

            case R.id.reconition_results:
                // Only reached while no result has been shown, because showResult replaces this
                // view's listener.
                IllustrationsDetailActivity.startSelf(this, 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void initTitleBar(BeamToolBarActivity<BeamDataActivityPresenter>.BaseTitleBar titleBarHolder) {
        titleBarHolder.toolView.setVisibility(View.VISIBLE);
        titleBarHolder.setRightVisible(true);
        titleBarHolder.setTitleText("识别结果");
        titleBarHolder.setRightVisible(true);
        // The right-hand button only closes the screen.
        titleBarHolder.setOnRightClickListener(view -> {
            finish();
        });
    }

    /**
     * Reused by every poll to hold the mapped image bounds, which avoids allocating a new rect
     * each time.
     */
    RectF rect = new RectF();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes each timer and request that is still live, so no poll round or late answer
        // touches the views after destroy.
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        file = null;
    }
}
