/*
 * Reacts to a city picked in the city picker. The city name goes into addrTv and the bird text is
 * cleared, so the search switches to the place. Each CityBean whose name equals the picked city's
 * name is then passed to CityCodeObserver, which sets provinceCode on the activity after the match
 * arrives.
 */
package com.solbetor.birdapp.ui.homepage.findbird;

import com.desmond.citypicker.bean.BaseCity;
import com.desmond.citypicker.callback.IOnCityPickerCheckedCallBack;
import com.solbetor.birdapp.bean.CityBean;
import com.solbetor.birdapp.helper.CityHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class CityPickerCallback implements IOnCityPickerCheckedCallBack {
    final FindActivity activity;

    CityPickerCallback(FindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCityPickerChecked(BaseCity city) {
        activity.addrTv.setText(city.getCityName());
        activity.birdTv.setText("");
        // Observable.just evaluates its argument at once, so getCityJson runs on the calling
        // thread. Only the flattening, filtering and observer callbacks run on the io scheduler.
        Observable.just(CityHelper.getCityJson(activity.getContext()))
                .subscribeOn(Schedulers.io())
                .flatMap((Function<List<CityBean>, ObservableSource<CityBean>>) Observable::fromIterable)
                .filter((cityBean) -> city.getCityName().equals(cityBean.getName()))
                .subscribe(new CityCodeObserver(CityPickerCallback.this));
    }
}
