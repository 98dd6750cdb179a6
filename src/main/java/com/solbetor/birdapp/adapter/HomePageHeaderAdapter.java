/*
 * Builds the home page header: a search box, a city label, a banner, a horizontal list of nearby
 * birds, and shortcut buttons. onBindView wires every view, and one onClick routes taps by view id
 * after a login check. Picking a city updates the label at once, then resolves the name to a
 * CityBean off the main thread, stores it as the user's city, derives provinceCode and posts it on
 * RxBus as "NearByPoi". The "more nearby birds" entry only opens once provinceCode is set, either
 * by that path or by the public field.
 */
package com.solbetor.birdapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelronex.frame.rx.RxBus;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.solbetor.birdapp.R;
import com.solbetor.birdapp.bean.BannerInfo;
import com.solbetor.birdapp.bean.CityBean;
import com.solbetor.birdapp.bean.NeabyBirdBean;
import com.solbetor.birdapp.helper.CityHelper;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.ui.homepage.activity.NearbyBirdActivity;
import com.solbetor.birdapp.ui.homepage.activity.SearchActivity;
import com.solbetor.birdapp.ui.homepage.findbird.FindActivity;
import com.solbetor.birdapp.ui.homepage.fragment.HomePageFragment;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.utils.BirdToast;
import com.solbetor.birdapp.view.HorizontalListView;
import com.solbetor.birdapp.view.timeselector.TextUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomePageHeaderAdapter implements RecyclerArrayAdapter.ItemView, View.OnClickListener {


    List<NeabyBirdBean> data;
    List<BannerInfo> bannerData;
    public TransverseNearbyBirdAdapter adapter;
    HomePageFragment fragment;
    public String provinceCode;
    private String city;
    private TextView vh_homepage_city;
    public Banner vh_homepage_banner;

    public HomePageHeaderAdapter(HomePageFragment fragment, List<NeabyBirdBean> data, List<BannerInfo> bannerData) {
        this.fragment = fragment;
        this.data = data;
        this.bannerData = bannerData;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_homepage, parent, false);
    }

    @Override
    public void onBindView(View headerView) {
        EditText ed = headerView.findViewById(R.id.vh_homepage_ed);
        // The box is not focusable, so a tap goes to onClick and opens SearchActivity instead of
        // the keyboard.
        ed.setFocusable(false);
        ed.setOnClickListener(this);

        vh_homepage_banner = headerView.findViewById(R.id.vh_homepage_banner);

        HorizontalListView listView = headerView.findViewById(R.id.vh_homepage_hlv);
        // The empty view takes the list's place while data has no items.
        listView.setEmptyView(headerView.findViewById(R.id.vh_homepage_empty));

        vh_homepage_city = headerView.findViewById(R.id.vh_homepage_city);
        // A stored user city wins. Otherwise a name passed to setCity before binding is applied
        // now.
        CityBean usrCity = CityHelper.getUsrCity();
        if (null != usrCity) {
            setCity(usrCity.getName());
        } else {
            setCity(city); // the default city, when it was set before this header was bound
        }


        adapter = new TransverseNearbyBirdAdapter(headerView.getContext(), data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Opening a bird's detail requires a logged-in user. Otherwise the login screen opens
            // and the tap does nothing more.
            if (UserInfoManager.get().isEmpty()) {
                LoginActivity.startInstance(headerView.getContext());
                return;
            }
            IllustrationsDetailActivity.startSelf(headerView.getContext(), data.get(position).getId());
        });
        // The banner hands each BannerInfo from bannerData to displayImage as path. Glide first
        // loads a thumbnail at 0.2 of full size, and tapping an image opens the detail for that
        // banner's sid.
        vh_homepage_banner.setImages(bannerData).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(context).load(((BannerInfo) path).getImg()).thumbnail(0.2f).into(imageView);
                imageView.setOnClickListener(view -> {
                    IllustrationsDetailActivity.startSelf(imageView.getContext(), ((BannerInfo) path).sid);
                });
            }
        }).start();

        vh_homepage_city.setOnClickListener(this);
        headerView.findViewById(R.id.vh_homepage_bird_more).setOnClickListener(this);
        headerView.findViewById(R.id.vh_homepage_select_more).setOnClickListener(this);
        headerView.findViewById(R.id.homepage_find_bird).setOnClickListener(this);
        headerView.findViewById(R.id.homepage_recognition_bird).setOnClickListener(this);
    }

    /**
     * The name is always remembered, but the label changes only for a non-empty name once the
     * header is bound. A call made before binding is therefore applied in onBindView.
     */
    public void setCity(String city) {
        this.city = city;
        if (!TextUtil.isEmpty(city) && vh_homepage_city != null) {
            vh_homepage_city.setText(city);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap handled here, including on the search box, first requires a logged-in user.
        if (UserInfoManager.get().isEmpty()) {
            LoginActivity.startInstance(v.getContext());
            return;
        }
        switch (v.getId()) {
            case R.id.vh_homepage_select_more:
                RxBus.getInstance().post("更多精选", "更多精选");
                break;
            case R.id.vh_homepage_bird_more:
                // With no province code, an error toast is shown and nothing opens.
                if (TextUtils.isEmpty(provinceCode)) {
                    BirdToast.showError("无法定位，是否打开GPS");
                    return;
                }
                // Passes the label's current text, which is the city last set through setCity or
                // the picker.
                NearbyBirdActivity.start(v.getContext(), vh_homepage_city.getText().toString(), provinceCode);
                break;
            case R.id.homepage_find_bird:
                v.getContext().startActivity(new Intent(v.getContext(), FindActivity.class));
                break;
            case R.id.homepage_recognition_bird:
                // Relies on the fragment's dialogSelectPhoto already existing.
                fragment.dialogSelectPhoto.show();
                break;
            case R.id.vh_homepage_city:
                Context context = v.getContext();
                // The label changes as soon as a city is picked. The province code changes only
                // after the asynchronous lookup below finds a match.
                CityHelper.openCityPicker(context, city -> {
                    this.setCity(city.getCityName());
                    Observable.just(CityHelper.getCityJson(context))
                            .subscribeOn(Schedulers.io())
                            .flatMap((Function<List<CityBean>, ObservableSource<CityBean>>) Observable::fromIterable)
                            .filter(new Predicate<CityBean>() {
                                @Override
                                public boolean test(CityBean bean) {
                                    // Names must match exactly. Every matching entry reaches
                                    // onNext, so each one stores the city and posts again.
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
                                    CityHelper.setUsrCity(bean);
                                    // The code is the first two characters of upid, so "340100"
                                    // gives "34". upid must have at least two characters.
                                    provinceCode = bean.getUpid().substring(0, 2);
                                    RxBus.getInstance().post("NearByPoi", provinceCode);
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                });
                break;
            case R.id.vh_homepage_ed:
                v.getContext().startActivity(new Intent(v.getContext(), SearchActivity.class));
                break;
        }
    }
}
