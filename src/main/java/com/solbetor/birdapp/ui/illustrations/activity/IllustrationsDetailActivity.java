/*
 * Loads one species' atlas record by the id passed through startSelf and fills the page from it.
 * initData shows a progress dialog and calls getAtlasDetail. A response with code "200" and data
 * goes to setData; any other response, or a request failure, goes to setError, and both paths
 * dismiss the dialog. setData keeps the record in detail, which onClick needs before a tap does
 * anything, and the text, label and join helpers hide every text view whose content ends up empty.
 * The call audio plays through one MediaPlayer held in player, which is released on a second tap,
 * on completion, when its source can't be set, and in onDestroy.
 */
package com.solbetor.birdapp.ui.illustrations.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelronex.frame.base.activity.BeamDataActivity;
import com.pelronex.frame.base.activity.BeamDataActivityPresenter;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.bean.AtlasDetailBean;
import com.solbetor.birdapp.model.AtlasModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.utils.BirdToast;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Atlas page of one species (atlas/detail): names, taxonomy, pictures, protection, body length,
 * habits, call (playable), video, description, distribution map and similar species. A failed
 * load (e.g. id 0) shows the message and closes the page.
 */
@RequiresPresenter(BeamDataActivityPresenter.class)
public class IllustrationsDetailActivity extends BeamDataActivity<BeamDataActivityPresenter, AtlasDetailBean> {

    AtlasModel atlasModel = new AtlasModel(getRxManager());
    /**
     * Species id from the intent extra; 0 when the extra is absent.
     */
    int id;
    /**
     * Set in setData; stays null until a successful load, which makes onClick ignore taps.
     */
    AtlasDetailBean detail;
    /**
     * Non-null from a play tap until the call is stopped, finishes or the page is destroyed;
     * playVoice uses it to tell a play tap from a stop tap.
     */
    MediaPlayer player;

    /**
     * The id travels under the key "id", which getExtra reads back.
     */
    public static void startSelf(Context context, int id) {
        Intent intent = new Intent(context, IllustrationsDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illustrations_detail);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        id = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void initTitleBar(BaseTitleBar titleBar) {
        titleBar.setTitleText("图鉴详情");
    }

    @Override
    public void setListener() {
        super.setListener();
        // The three media views share this activity as listener; onClick switches on their ids.
        setOnClickListener(this, R.id.detail_picture, R.id.detail_voice, R.id.detail_video);
    }

    @Override
    public void initData() {
        super.initData();
        getExpansion().showProgressDialog("加载中...");
        atlasModel.getAtlasDetail(id, new ApiCallBack<HttpResult<AtlasDetailBean>>() {
            @Override
            public void onSuccess(HttpResult<AtlasDetailBean> result) {
                // Both a "200" code and non-null data are required; a "200" with no data is
                // treated as an error carrying the server's message.
                if ("200".equals(result.getCode()) && result.getData() != null) {
                    setData(result.getData());
                } else {
                    setError(new Exception(result.getMsg()));
                }
            }

            @Override
            public void onFailed(Throwable e) {
                setError(e);
            }
        });
    }

    @Override
    public void setError(Throwable e) {
        // After the base handling, the dialog is dismissed, a message is shown (the server's, or
        // 加载失败 when it has none) and the page is finished, so a failed load does not leave an
        // empty page open.
        super.setError(e);
        getExpansion().dismissProgressDialog();
        BirdToast.showError(TextUtils.isEmpty(e.getMessage()) ? "加载失败" : e.getMessage());
        finish();
    }

    @Override
    public void setData(AtlasDetailBean data) {
        super.setData(data);
        getExpansion().dismissProgressDialog();
        detail = data;
        // Without a name block, both name views keep their layout state.
        if (data.name != null) {
            text(R.id.detail_name_cn, data.name.cn);
            // join skips empty parts, so a species with only pinyin and Latin names shows "py /
            // lt" with no dangling separator.
            text(R.id.detail_name_other, join(" / ", data.name.py, data.name.en, data.name.lt));
        }
        // The four rank fields are joined with " > ", and empty ranks are dropped.
        text(R.id.detail_taxonomy, join(" > ", data.kind, data.form, data.idae, data.genus));
        // label returns "" for a missing value, which join then drops; if both values are empty,
        // text hides the view.
        text(R.id.detail_protection, data.protection == null ? "" : join("  ", label("IUCN：", data.protection.IUCN), label("保护级别：", data.protection.PROT)));
        text(R.id.detail_body_length, label("体长：", data.body_length));
        text(R.id.detail_live_type, label("居留类型：", data.live_type));
        text(R.id.detail_habit, label("习性：", data.habit));
        text(R.id.detail_birdcall, label("鸣声：", data.birdcall));
        text(R.id.detail_desc, data.desc);
        // Similar species are separated by 、; a null or empty list gives "" and a hidden view.
        text(R.id.detail_compares, data.compares == null || data.compares.isEmpty() ? "" : "相似鸟种：" + TextUtils.join("、", data.compares));
        if (data.pictures != null && !data.pictures.isEmpty()) {
            // Only the first picture is shown here; onClick opens the full set.
            AtlasDetailBean.Picture picture = data.pictures.get(0);
            Glide.with(this).load(picture.img).into((ImageView) get(R.id.detail_picture));
            text(R.id.detail_picture_author, label("摄影：", picture.author));
        }
        // The distribution map image and its caption are filled only when the record has one.
        if (data.scattergram != null) {
            Glide.with(this).load(data.scattergram.img).into((ImageView) get(R.id.detail_scattergram));
            text(R.id.detail_scattergram_desc, data.scattergram.desc);
        }
        get(R.id.detail_voice).setVisibility(TextUtils.isEmpty(data.voice) ? View.GONE : View.VISIBLE);
        get(R.id.detail_video).setVisibility(TextUtils.isEmpty(data.video) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the text and hides the view when the text is null or empty, so each optional field
     * collapses instead of leaving a blank line.
     */
    private void text(int viewId, String text) {
        TextView view = get(viewId);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Prefixes a caption to a value: label("体长：", "25cm") gives "体长：25cm", while a null or empty
     * value gives "" so the caption never appears alone.
     */
    private static String label(String label, String value) {
        return TextUtils.isEmpty(value) ? "" : label + value;
    }

    /**
     * Joins the non-empty parts: join(" > ", "A", "", null, "D") gives "A > D", and all-empty
     * input gives "".
     */
    private static String join(String separator, String... parts) {
        ArrayList<String> present = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                present.add(part);
            }
        }
        return TextUtils.join(separator, present);
    }

    @Override
    public void onClick(View v) {
        // Taps before a successful load are ignored, since every branch reads detail.
        if (detail == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.detail_picture:
                if (detail.pictures != null && !detail.pictures.isEmpty()) {
                    // Two parallel lists go to BannerFullScreenActivity: image URLs under "list"
                    // and photographer captions under "banner", at matching indexes.
                    ArrayList<String> imgs = new ArrayList<>();
                    ArrayList<String> authors = new ArrayList<>();
                    for (AtlasDetailBean.Picture picture : detail.pictures) {
                        imgs.add(picture.img);
                        authors.add(label("摄影：", picture.author));
                    }
                    Intent intent = new Intent(this, BannerFullScreenActivity.class);
                    intent.putStringArrayListExtra("list", imgs);
                    intent.putStringArrayListExtra("banner", authors);
                    startActivity(intent);
                }
                break;
            case R.id.detail_voice:
                playVoice();
                break;
            case R.id.detail_video:
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(detail.video), "video/*"));
                break;
        }
    }

    /**
     * Plays the call; a second tap while it plays stops it.
     */
    private void playVoice() {
        // Release rather than stop frees the native player, and clearing the field lets the next
        // tap start afresh.
        if (player != null) {
            player.release();
            player = null;
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(detail.voice);
            // Playback starts once asynchronous preparation ends, so the UI thread does not wait
            // for the source.
            player.setOnPreparedListener(MediaPlayer::start);
            // On completion the player frees itself and clears the field, so the next tap plays
            // again instead of acting as a stop.
            player.setOnCompletionListener(mp -> {
                mp.release();
                player = null;
            });
            player.prepareAsync();
        } catch (IOException e) {
            BirdToast.showError("无法播放鸣声");
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees a player still preparing or playing when the page closes.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
