/*
 * Edits a single ObservationPostDetail and posts it. init takes the note left in the static
 * oldNote slot, or creates one for the current user, and binds the note's birds list to the
 * adapter. The place comes back from PoiSearchActivity through onActivityResult, the times come
 * from pickTime, and each bird arrives on the "WatchBirdNotesAdd" event. After each of these
 * changes, and after a row removal, transPublish enables the publish button once a place, a start
 * time and at least one bird are present. The publish click checks the same rule again before
 * calling ObservationModel.post.
 */
package com.solbetor.birdapp.ui.publish.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.adapter.NotesAddRecycleViewAdapter;
import com.solbetor.birdapp.base.BaseToolActivity;
import com.solbetor.birdapp.bean.CityBean;
import com.solbetor.birdapp.bean.ObservationPostDetail;
import com.solbetor.birdapp.helper.CityHelper;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.ObservationModel;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.ui.PoiSearchActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.utils.JUtils;
import com.solbetor.birdapp.utils.TimeUtils;
import com.solbetor.birdapp.view.decoration.SpaceDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Writes a watch note (观鸟笔记) or edits one: place, start and end time and the birds seen, then
 * posts it (observation/ob_post, or ob_edit when the note has an id). Birds are added and edited
 * in WatchBirdNotesAddActivity, which hands them back on the "WatchBirdNotesAdd" event.
 */
public class WatchBirdNotesActivity extends BaseToolActivity {
    ObservationModel observationModel = new ObservationModel(getRxManager());

    /**
     * Handoff slot for startSelf, as in PublishActivity: the note is never parcelled.
     */
    static ObservationPostDetail oldNote;
    /**
     * The note being written; its fields collect the user's input and are posted as they stand.
     */
    ObservationPostDetail note;
    NotesAddRecycleViewAdapter adapter;
    /**
     * Display views only; the stored values live in note, for example times as second timestamps
     * rather than the shown text.
     */
    TextView address, startTime, endTime;
    View publish;

    /**
     * The note is stored in the static slot before the intent starts; passing null opens a blank
     * note.
     */
    public static void startSelf(Context context, ObservationPostDetail observationPostDetail) {
        oldNote = observationPostDetail;
        context.startActivity(new Intent(context, WatchBirdNotesActivity.class));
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
        return R.layout.activity_watch_bird_notes;
    }

    @Override
    public void init() {
        super.init();
        // The slot is cleared once read, so a later plain start does not reopen this note.
        if (oldNote != null) {
            note = oldNote;
            oldNote = null;
        } else {
            note = new ObservationPostDetail();
            note.userid = UserInfoManager.get().getUserId();
        }
        // The adapter is built on this list, so the list must exist first.
        if (note.birds == null) {
            note.birds = new ArrayList<>();
        }
        publish = get(R.id.bar_right_tv);
        publish.setOnClickListener(this);
        address = get(R.id.notes_address);
        startTime = get(R.id.notes_start_time);
        endTime = get(R.id.notes_end_time);
        address.setText(note.address);
        // Stored times are second timestamps held as strings; they are shown formatted, and left
        // blank when unset.
        if (!TextUtils.isEmpty(note.start_time)) {
            startTime.setText(TimeUtils.timeStamp2Date(note.start_time, "yyyy-MM-dd HH:mm"));
        }
        if (!TextUtils.isEmpty(note.end_time)) {
            endTime.setText(TimeUtils.timeStamp2Date(note.end_time, "yyyy-MM-dd HH:mm"));
        }
        setOnClickListener(this, R.id.notes_address, R.id.notes_start_time, R.id.notes_end_time, R.id.notes_add_bird);

        RecyclerView recyclerView = get(R.id.notes_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceDecoration(JUtils.dip2px(10)).setPaddingEdgeSide(false).setPaddingStart(false));
        adapter = new NotesAddRecycleViewAdapter(this, note.birds);
        recyclerView.setAdapter(adapter);
        // Only removals are watched here, so deleting the last bird disables publishing; added or
        // edited birds reach transPublish through the event handler.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                transPublish();
            }
        });
        // A bird already in the adapter (found by getPosition) is redrawn in place; any other bird
        // is appended as a new row.
        getRxManager().on("WatchBirdNotesAdd", o -> {
            ObservationPostDetail.Bird bird = (ObservationPostDetail.Bird) o;
            int position = adapter.getPosition(bird);
            if (position >= 0) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.add(bird);
            }
            transPublish();
        });
        // Sets the starting button state for an opened note or a blank one.
        transPublish();
    }

    private void transPublish() {
        // Publishing needs a place, a start time and at least one row; the end time is optional.
        publish.setEnabled(!TextUtils.isEmpty(note.address) && !TextUtils.isEmpty(note.start_time) && adapter.getCount() > 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notes_address:
                // 111 is the request code that onActivityResult checks for the picked place.
                PoiSearchActivity.startSelf(this, 111);
                break;
            case R.id.notes_start_time:
                pickTime(startTime, true);
                break;
            case R.id.notes_end_time:
                pickTime(endTime, false);
                break;
            case R.id.notes_add_bird:
                // Passing null opens the add screen for a new bird.
                WatchBirdNotesAddActivity.startSelf(this, null);
                break;
            case R.id.bar_right_tv:
                // the rows (less the deleted ones) are the birds of the note
                note.birds = new ArrayList<>(adapter.getAllData());
                // The same rule as transPublish, checked again on the copied list before sending.
                if (TextUtils.isEmpty(note.address) || TextUtils.isEmpty(note.start_time) || note.birds.isEmpty()) {
                    BirdToast.showError("地点、时间、鸟种需要填写");
                    return;
                }
                // 未选结束时间时按开始时间
                if (TextUtils.isEmpty(note.end_time)) {
                    note.end_time = note.start_time;
                }
                // Only success is handled here: a toast, then the page closes.
                observationModel.post(note, new ApiCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        BirdToast.showComplete("发布成功");
                        finish();
                    }
                });
                break;
        }
    }

    private void pickTime(TextView target, boolean start) {
        // The picker opens on the stored time when there is one, otherwise on the current time.
        String current = start ? note.start_time : note.end_time;
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(current)) {
            // The stored value is in seconds and Calendar needs milliseconds, so 1234567890
            // becomes 1234567890000.
            calendar.setTimeInMillis(Long.parseLong(current) * 1000);
        }
        // The chosen date is stored as whole seconds (milliseconds / 1000, truncated) and shown in
        // the same yyyy-MM-dd HH:mm format that init uses.
        new TimePickerBuilder(this, (Date date, View v) -> {
            target.setText(TimeUtils.timeStamp2Date(String.valueOf(date.getTime() / 1000), "yyyy-MM-dd HH:mm"));
            if (start) {
                note.start_time = String.valueOf(date.getTime() / 1000);
            } else {
                note.end_time = String.valueOf(date.getTime() / 1000);
            }
            transPublish();
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")
                .setSubmitText("选择")
                .setTitleText(start ? "开始时间" : "结束时间")
                .setDate(calendar)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isDialog(false)
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are both 111; a cancelled search or a missing POI leaves the
        // note unchanged.
        if (requestCode == 111 && resultCode == 111 && data != null && data.getParcelableExtra("POI") != null) {
            PoiItem poiItem = data.getParcelableExtra("POI");
            // The view shows only the POI title, while the note stores the area name, title and
            // snippet joined together.
            address.setText(poiItem.getTitle());
            note.address = poiItem.getAdName() + poiItem.getTitle() + poiItem.getSnippet();
            note.lat = String.valueOf(poiItem.getLatLonPoint().getLatitude());
            note.lng = String.valueOf(poiItem.getLatLonPoint().getLongitude());
            note.province = poiItem.getProvinceName();
            note.city = poiItem.getCityName();
            // adcodes of the city and of its province, from the app's city list
            note.province_code = "";
            note.city_code = "";
            // Matched by city name and the first match wins; with no match both codes stay "",
            // rather than keeping the codes of a previous place.
            for (CityBean city : CityHelper.getCityJson(this)) {
                if (city.getName().equals(poiItem.getCityName())) {
                    note.city_code = city.getId();
                    note.province_code = city.getUpid();
                    break;
                }
            }
            transPublish();
        }
    }
}
