/*
 * Adds a location header to NearbyBirdActivity's list that shows the activity's address and opens
 * a city picker when its row is tapped. The picked name is shown at once and then looked up in the
 * city JSON off the main thread. On a match, the address and a two-character province code are
 * written into the activity's fields, and its presenter's onRefresh is called. Header and activity
 * share state only through those public fields.
 */
package com.solbetor.birdapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelronex.frame.json.JsonManager;
import com.jiongbull.jlog.JLog;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.CityBean;
import com.solbetor.birdapp.helper.CityHelper;
import com.solbetor.birdapp.ui.homepage.activity.NearbyBirdActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NearbyBirdHeaderAdapter implements RecyclerArrayAdapter.ItemView {
    private TextView vh_location_city;

    NearbyBirdActivity activity;

    public NearbyBirdHeaderAdapter(NearbyBirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_location, parent, false);
    }

    @Override
    public void onBindView(View headerView) {

        vh_location_city = headerView.findViewById(R.id.vh_location_city);
        // The address is read once per bind, so later changes to the field show only through the
        // picker path below or a rebind.
        vh_location_city.setText(activity.address);
        headerView.findViewById(R.id.vh_location_rl).setOnClickListener(view -> {
                    CityHelper.openCityPicker(view.getContext(), city -> {
                        vh_location_city.setText(city.getCityName());
                        Observable.just(CityHelper.getCityJson(view.getContext()))
                                .subscribeOn(Schedulers.io())
                                .flatMap((Function<List<CityBean>, ObservableSource<CityBean>>) Observable::fromIterable)
                                .filter(new Predicate<CityBean>() {
                                    @Override
                                    public boolean test(CityBean bean) {
                                        return city.getCityName().equals(bean.getName());
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<CityBean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(CityBean bean) {
                                        // Logs the matched city as JSON at error level before
                                        // using it.
                                        JLog.e(JsonManager.beanToJson(bean));
                                        activity.address = bean.getName();
                                        // Takes the first two characters of the id, so "340100"
                                        // gives "34". The id must have at least two characters.
                                        activity.province = bean.getId().substring(0, 2);
                                        // Called after both fields are set, so the refresh can
                                        // rely on the new address and province values.
                                        activity.getPresenter().onRefresh();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    });
                }
        );
    }
}
