package com.solbetor.birdapp.base.https;

import com.solbetor.birdapp.base.https.api.TestFragmentService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit of the app (Gson converter, RxJava2 call adapter). The base URL is
 * TestFragmentService.BASE_URL unless the system property birdapp.baseUrl names another server.
 */
public class NetManager {

    private static NetManager instance;

    private Retrofit retrofit;

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    /**
     * Built once, on the first call, and then reused; the base URL is read only then, so a later
     * property change has no effect.
     */
    public synchronized <T> T createJson(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("birdapp.baseUrl", TestFragmentService.BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
