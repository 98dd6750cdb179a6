/*
 * Search form for birds by species or by place within a month range. A bird picked in
 * FindByBirdActivity comes back on the "FindByBird" bus topic. A place comes from the city picker,
 * which also fills provinceCode. Filling either field clears the other. The months are kept as
 * startPosition and endPosition, where endPosition indexes the shortened list that begins at the
 * start month. turnSearch refreshes the flags and the search button after each change, and the
 * search click checks the input before opening the bird or the place result screen.
 */
package com.solbetor.birdapp.ui.homepage.findbird;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelronex.frame.base.SimpleTextWatcher;
import com.hjq.toast.ToastUtils;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.base.BaseToolActivity;
import com.solbetor.birdapp.bean.SearchBirdfilm;
import com.solbetor.birdapp.helper.CityHelper;

import io.reactivex.functions.Consumer;

/**
 * 查找鸟种
 */
public class FindActivity extends BaseToolActivity {

    TextView endMonth;
    TextView startMonth;
    TextView addrTv;
    TextView birdTv;
    /**
     * 月份选择
     */
    private String[] startMonths = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月",
            "11月", "12月"};
    /**
     * -1 means not chosen. startPosition indexes startMonths directly, and the end month is
     * startMonths[startPosition + endPosition].
     */
    private int startPosition = -1;
    private int endPosition = -1;
    View monthFlag;
    View birdFlag;
    View addrFlag;
    View searchBtn;
    /**
     * birdId and thumb come from the bus event and are sent along with the bird name.
     */
    int birdId;
    String thumb;
    public String provinceCode;

    @Override
    public void init() {
        super.init();
        setTitle("查找鸟种");
        // A bird picked elsewhere arrives on "FindByBird"; the place is cleared since search goes
        // by bird or by place. Other events on the topic, such as a post title, are no bird.
        getRxManager().on("FindByBird", new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof SearchBirdfilm) {
                    SearchBirdfilm birdfilm = (SearchBirdfilm) o;
                    birdTv.setText(birdfilm.getName());
                    birdId = birdfilm.getId();
                    thumb = birdfilm.getThumb();
                    addrTv.setText("");
                }
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        setOnClickListener(this, R.id.find_by_search);
        birdTv = get(R.id.find_by_bird);
        birdTv.setOnClickListener((v) -> FindByBirdActivity.start(getContext(), null));
        addrTv = get(R.id.find_by_bird_addr);
        addrTv.setOnClickListener((view) -> CityHelper.openCityPicker(getContext(),
                new CityPickerCallback(FindActivity.this)));
        startMonth = get(R.id.find_by_month_start);
        startMonth.setOnClickListener(this);
        endMonth = get(R.id.find_by_month_end);
        endMonth.setOnClickListener(this);
        searchBtn = get(R.id.find_by_search);
        searchBtn.setOnClickListener(this);
        monthFlag = get(R.id.find_month_flag);
        birdFlag = get(R.id.find_by_bird_flag);
        addrFlag = get(R.id.find_by_bird_addr_flag);
        // The watchers fire on programmatic setText too, so changes from the bus or the picker
        // also update the flags and the button.
        birdTv.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                birdFlag.setSelected(s.length() > 0);
                turnSearch();
            }
        });
        addrTv.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addrFlag.setSelected(s.length() > 0);
                turnSearch();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.find_by_month_start:
                showMonthDialog(true, startMonths);
                break;
            case R.id.find_by_month_end:
                if (startPosition == -1) {
                    ToastUtils.show("请先选择开始月份");
                    return;
                }
                // The end choices run from the start month to December. For example, start March
                // (index 2) gives 10 entries, March to December, and choosing March as the end
                // sets endPosition to 0.
                String[] ends = new String[startMonths.length - startPosition];
                System.arraycopy(startMonths, startPosition, ends, 0,
                        startMonths.length - startPosition);
                showMonthDialog(false, ends);
                break;
            case R.id.find_by_search:
                // An end can only be chosen after a start, and choosing a start resets the end, so
                // this in effect rejects a missing start month.
                if (startPosition == -1 && endPosition == -1) {
                    ToastUtils.show("月份至少选择一个");
                    return;
                }
                String addr = addrTv.getText().toString();
                String bird = birdTv.getText().toString();
                if (TextUtils.isEmpty(addr) && TextUtils.isEmpty(bird)) {
                    ToastUtils.show("请检查鸟种地址是否设置正确");
                    return;
                }
                // Example: start March (index 2) gives startMm 3. An end at shortened index 4
                // gives endMm 4+2+1 = 7, which is July. With no end chosen, -1+2+1 = 2 is below 3,
                // so endMm becomes 12.
                int startMm = startPosition + 1;
                if (startMm <= 0) {
                    startMm = 1;
                }
                int endMm = endPosition + startPosition + 1;
                // With no end chosen (-1) the result is one before startMm, so the range runs to
                // December.
                if (endMm < startMm) {
                    endMm = 12;
                }
                // A non-empty place wins over the bird. Since setting either one clears the other,
                // normally only one is filled.
                if (TextUtils.isEmpty(addr)) {
                    FindByBirdResultActivity.startSelf(getContext(), bird, birdId,thumb, startMm, endMm);
                } else {
                    FindByBirdResultAddrActivity.startSelf(getContext(), addr, provinceCode, startMm,
                            endMm);
                }

                break;
        }
    }

    private void showMonthDialog(boolean isStart, String[] months) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(isStart ? "开始月份" : "结束月份");
        // The current choice is preselected. For the end, endPosition is already relative to the
        // shortened list that is passed in.
        builder.setSingleChoiceItems(months, isStart ? startPosition : endPosition,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isStart) {
                            startPosition = which;
                            startMonth.setText(startMonths[startPosition]);
                            // A new start invalidates the old end, whose relative index would now
                            // point at a different month.
                            endPosition = -1;
                            endMonth.setText("");
                        } else {
                            endPosition = which;
                            endMonth.setText(startMonths[endPosition + startPosition]);
                        }
                        turnSearch();
                    }
                });
        builder.show();
    }

    private void turnSearch() {
        // This is true exactly when a start month has been chosen, because endPosition is only set
        // after one.
        boolean search = startPosition != -1 || endPosition != -1;
        if (search) {
            monthFlag.setSelected(true);
            String addr = addrTv.getText().toString();
            String bird = birdTv.getText().toString();
            if (TextUtils.isEmpty(addr) && TextUtils.isEmpty(bird)) {
                searchBtn.setSelected(false);
            } else {
                searchBtn.setSelected(true);
            }
        } else {
            monthFlag.setSelected(false);
            searchBtn.setSelected(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find;
    }
}
