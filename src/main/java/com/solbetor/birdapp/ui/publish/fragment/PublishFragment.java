/*
 * Shows today's date on the publish screen and opens one of two publish screens when the user taps
 * an entry. initView reads the current Calendar once and fills three text views: "MM / yyyy", a
 * zero-padded day, and a Chinese weekday name. setListener routes taps on the bird-film and notes
 * entries to onClick. onClick sends users without a user id to login instead.
 */
package com.solbetor.birdapp.ui.publish.fragment;

import android.view.View;
import android.widget.TextView;

import com.pelronex.frame.base.fragment.BeamDataFragment;
import com.pelronex.frame.base.fragment.BeamDataFragmentPresenter;
import com.pelronex.frame.bijection.RequiresPresenter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.ui.homepage.publish.PublishActivity;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.publish.activity.WatchBirdNotesActivity;

import java.util.Calendar;

@RequiresPresenter(BeamDataFragmentPresenter.class)
public class PublishFragment extends BeamDataFragment<BeamDataFragmentPresenter, String> implements View.OnClickListener {
    private TextView publish_day;
    private TextView publish_week;
    private TextView publish_year_month;
    @Override
    protected int getLayout() {
        return R.layout.fragment_publish;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setError(Throwable e) {
        super.setError(e);
    }

    @Override
    public void setData(String data) {
        super.setData(data);
    }

    @Override
    public void initView() {
        super.initView();


        publish_day = get(R.id.publish_day);
        publish_week = get(R.id.publish_week);
        publish_year_month = get(R.id.publish_year_month);

        Calendar c = Calendar.getInstance();

        String year=c.get(Calendar.YEAR)+"";//获取年
         // 获取月份，0表示1月份
        String month = "";
        // Pads the month to two digits after the +1 shift, so March (MONTH 2) becomes "03" while
        // November (MONTH 10) becomes "11".
        if (c.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + (c.get(Calendar.MONTH) + 1);
        } else {
            month = (c.get(Calendar.MONTH) + 1) + "";
        }
        String day ="";
        // DATE is already one-based, so the day is padded with no shift: 7 gives "07" and 15 stays
        // "15".
        if (c.get(Calendar.DATE) < 10) {
            day = "0" + (c.get(Calendar.DATE));
        } else {
            day= (c.get(Calendar.DATE)) + "";
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the order of the switch
        // cases below.
        int week=c.get(Calendar.DAY_OF_WEEK);


        publish_year_month.setText(month+" / "+year);
        publish_day.setText(day);
        switch (week) {
            case 1:
                publish_week.setText("星期天");
                break;
            case 2:
                publish_week.setText("星期一");
                break;
            case 3:
                publish_week.setText("星期二");
                break;
            case 4:
                publish_week.setText("星期三");
                break;
            case 5:
                publish_week.setText("星期四");
                break;
            case 6:
                publish_week.setText("星期五");
                break;
            case 7:
                publish_week.setText("星期六");
                break;
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        setOnClickListener(this, R.id.publish_birdfilm, R.id.publish_notes);
    }

    @Override
    public void onClick(View v) {
        // A null user id is treated as logged out, so the tap opens login and returns without
        // starting either publish screen.
        if (UserInfoManager.get().getUserId() == null) {
            LoginActivity.startInstance(getContext());
            return;
        }
        switch (v.getId()) {
            case R.id.publish_birdfilm:
                PublishActivity.startSelf(getContext(), null);
                break;
            case R.id.publish_notes:
                WatchBirdNotesActivity.startSelf(getContext(), null);
                break;
        }
    }

}
