/*
 * Lets the user fill in one Bird and hand it back. init takes the bird from the static oldBird
 * slot or creates one, copies its species, thumbnail and images into working fields, and fills the
 * form from its values. The species comes from the "FindByBird" event, counts from a numeric reply
 * dialog, and way and behaviour from selection dialogs that write display text. Each picked photo
 * is uploaded as soon as it returns from Matisse. save writes the form into the bird only when a
 * species is set and every image has an uploaded URL, then posts the bird on "WatchBirdNotesAdd"
 * and closes.
 */
package com.solbetor.birdapp.ui.publish.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solbetor.birdapp.App;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.BaseToolActivity;
import com.solbetor.birdapp.base.Constant;
import com.solbetor.birdapp.bean.ObservationPostDetail;
import com.solbetor.birdapp.bean.SearchBirdfilm;
import com.solbetor.birdapp.ui.homepage.findbird.FindByBirdActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.LhjUtlis;
import com.solbetor.birdapp.view.dialog.DialogReply;
import com.solbetor.birdapp.view.dialog.DialogSelectNotesAdd;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Adds one bird to a watch note, or edits one: species (picked through the atlas search), counts,
 * way of observing, behaviour and photos (uploaded to common/uploadImg at once). Saving writes the
 * bird and hands it to WatchBirdNotesActivity on the "WatchBirdNotesAdd" event.
 */
public class WatchBirdNotesAddActivity extends BaseToolActivity {

    /**
     * Handoff slot for startSelf: the bird being edited, or null to add a new one.
     */
    static ObservationPostDetail.Bird oldBird;
    /**
     * The object that gets written and posted; when editing, it is the very instance handed to
     * startSelf, so save changes the caller's bird in place.
     */
    ObservationPostDetail.Bird bird;
    /**
     * Working species fields; the bird changes only in save, so leaving without saving keeps its
     * old species.
     */
    String birdId, birdName, birdThumb;
    /**
     * A copy of the bird's image list, so new picks and failed-upload removals don't touch the
     * bird until save.
     */
    List<ObservationPostDetail.Bird.Image> imgs;
    TextView name, way, behavior, imgCount;

    /**
     * Uses the same static-slot handoff as WatchBirdNotesActivity; null means a new bird.
     */
    public static void startSelf(Context context, ObservationPostDetail.Bird bird) {
        oldBird = bird;
        context.startActivity(new Intent(context, WatchBirdNotesAddActivity.class));
    }

    @Override
    public int getTopBar() {
        return R.layout.bar_has_right;
    }

    @Override
    public int getBackViewId() {
        return R.id.bar_right_back;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_bird_notes_add;
    }

    @Override
    public void init() {
        super.init();
        // The slot is cleared right after reading, so a later start for a new bird does not
        // inherit it.
        bird = oldBird != null ? oldBird : new ObservationPostDetail.Bird();
        oldBird = null;
        birdId = bird.id;
        birdName = bird.name;
        birdThumb = bird.tmp_bird_thumb;
        // A null image list becomes empty, so imgs.size() and the add loop need no null checks.
        imgs = new ArrayList<>(bird.imgs == null ? new ArrayList<>() : bird.imgs);
        TextView save = get(R.id.bar_right_tv);
        save.setText("保存");
        save.setEnabled(true);
        save.setOnClickListener(this);
        name = get(R.id.notes_add_bird_name);
        way = get(R.id.notes_add_way);
        behavior = get(R.id.notes_add_behavior);
        imgCount = get(R.id.notes_add_img_count);
        name.setText(birdName);
        showThumb(birdThumb);
        ((TextView) get(R.id.notes_add_count)).setText(bird.count);
        ((TextView) get(R.id.notes_add_male)).setText(bird.count_male);
        ((TextView) get(R.id.notes_add_female)).setText(bird.count_female);
        ((TextView) get(R.id.notes_add_adult)).setText(bird.count_adult);
        ((TextView) get(R.id.notes_add_young)).setText(bird.count_young);
        ((TextView) get(R.id.notes_add_pregnant)).setText(bird.count_pregnant);
        ((TextView) get(R.id.notes_add_not_pregnant)).setText(bird.count_not_pregnant);
        // Stored codes are turned into display text here; save turns the text back into a code.
        way.setText(Constant.OB_ObservationWay.getWay(bird.observation_way));
        behavior.setText(Constant.OB_Behavior.getBehavior(bird.behavior));
        showImgs();
        // The seven count views have no case of their own and fall to the default branch of
        // onClick.
        setOnClickListener(this, R.id.notes_add_bird_name, R.id.notes_add_way, R.id.notes_add_behavior, R.id.notes_add_img, R.id.notes_add_img_count,
                R.id.notes_add_count, R.id.notes_add_male, R.id.notes_add_female, R.id.notes_add_adult,
                R.id.notes_add_young, R.id.notes_add_pregnant, R.id.notes_add_not_pregnant);
        // 鸟种由图鉴搜索结果页经 "FindByBird" 事件送回
        getRxManager().on("FindByBird", o -> {
            // Other payloads on this event are ignored; a picked species reaches the bird only in
            // save.
            if (o instanceof SearchBirdfilm) {
                SearchBirdfilm picked = (SearchBirdfilm) o;
                birdId = String.valueOf(picked.getId());
                birdName = picked.getName();
                birdThumb = picked.getThumb();
                name.setText(birdName);
                showThumb(birdThumb);
            }
        });
    }

    /**
     * An empty thumbnail leaves the image view as it was.
     */
    private void showThumb(String thumb) {
        if (!TextUtils.isEmpty(thumb)) {
            Glide.with(this).load(thumb).into((ImageView) get(R.id.notes_add_bird_iv));
        }
    }

    private void showImgs() {
        // The caption also counts images still uploading, so two uploaded images and one in
        // progress show 已选3张.
        imgCount.setText("添加照片（已选" + imgs.size() + "张）");
        if (!imgs.isEmpty()) {
            ObservationPostDetail.Bird.Image first = imgs.get(0);
            // A freshly picked image previews from its local Uri; otherwise the image's url is
            // loaded.
            Glide.with(this).load(first.tmp_file != null ? first.tmp_file : first.url).into((ImageView) get(R.id.notes_add_img));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notes_add_bird_name:
                FindByBirdActivity.start(getContext(), null);
                break;
            case R.id.notes_add_way:
                // The dialog's choice lands in way or behavior as text, which save maps back to a
                // code.
                new DialogSelectNotesAdd(this, way, true, 0).show();
                break;
            case R.id.notes_add_behavior:
                new DialogSelectNotesAdd(this, behavior, true, 1).show();
                break;
            case R.id.notes_add_img:
            case R.id.notes_add_img_count:
                // Up to 9 images per pick, returned under request code 100; each pick adds to the
                // images already held.
                Matisse.from(this)
                        .choose(MimeType.ofImage(), true)
                        .countable(true)
                        .maxSelectable(9)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(100);
                break;
            case R.id.bar_right_tv:
                save();
                break;
            default:
                // one of the counts: numbers only
                TextView count = (TextView) v;
                // An empty reply is stored as "0" rather than left blank.
                DialogReply.showDialog(1, getSupportFragmentManager(), (dialogFragment, content) -> {
                    count.setText(TextUtils.isEmpty(content) ? "0" : content);
                    dialogFragment.dismiss();
                });
                break;
        }
    }

    private void save() {
        // The species is the one required field; counts, way and behaviour may stay as they are.
        if (TextUtils.isEmpty(birdId)) {
            BirdToast.showError("请选择鸟种");
            return;
        }
        // An image with no url is still uploading (failed ones are removed), so saving waits until
        // every upload has finished.
        for (ObservationPostDetail.Bird.Image img : imgs) {
            if (TextUtils.isEmpty(img.url)) {
                BirdToast.showError("图片正在上传中，显示完才能保存");
                return;
            }
        }
        bird.id = birdId;
        bird.name = birdName;
        bird.tmp_bird_thumb = birdThumb;
        bird.count = ((TextView) get(R.id.notes_add_count)).getText().toString();
        bird.count_male = ((TextView) get(R.id.notes_add_male)).getText().toString();
        bird.count_female = ((TextView) get(R.id.notes_add_female)).getText().toString();
        bird.count_adult = ((TextView) get(R.id.notes_add_adult)).getText().toString();
        bird.count_young = ((TextView) get(R.id.notes_add_young)).getText().toString();
        bird.count_pregnant = ((TextView) get(R.id.notes_add_pregnant)).getText().toString();
        bird.count_not_pregnant = ((TextView) get(R.id.notes_add_not_pregnant)).getText().toString();
        // the dialogs write the display text; the note stores its code
        for (Constant.OB_ObservationWay w : Constant.OB_ObservationWay.values()) {
            if (w.way.equals(way.getText().toString())) {
                bird.observation_way = String.valueOf(w.ordinal());
            }
        }
        for (Constant.OB_Behavior b : Constant.OB_Behavior.values()) {
            if (b.behavior.equals(behavior.getText().toString())) {
                bird.behavior = String.valueOf(b.ordinal());
            }
        }
        // The working list replaces the bird's images, each of which now has a server URL.
        bird.imgs = imgs;
        // Posted before finish so WatchBirdNotesActivity can update or append the row.
        getRxManager().post("WatchBirdNotesAdd", bird);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picked Uri becomes an image entry at once and starts its own upload, so the count
        // updates before the uploads end.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            for (Uri uri : Matisse.obtainResult(data)) {
                ObservationPostDetail.Bird.Image img = new ObservationPostDetail.Bird.Image();
                img.tmp_file = uri;
                imgs.add(img);
                upload(img);
            }
            showImgs();
        }
    }

    private void upload(ObservationPostDetail.Bird.Image img) {
        // The content Uri is turned into a file path, and the file is sent as multipart field
        // "file".
        File file = new File(LhjUtlis.getRealPathFromURI(this, img.tmp_file));
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        // On code "200" the URL is written into the same Image object held in imgs, which is what
        // save checks; any other code, or an error, drops the image and refreshes the count.
        add(App.api.uploadImg2(part), result -> {
            if (result.getCode().equals("200")) {
                img.url = result.getData().file.img_url;
            } else {
                BirdToast.showError(result.getMsg());
                imgs.remove(img);
                showImgs();
            }
        }, throwable -> {
            BirdToast.showError("图片上传失败");
            imgs.remove(img);
            showImgs();
        });
    }
}
