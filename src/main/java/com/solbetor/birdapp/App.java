package com.solbetor.birdapp;

import android.app.Application;

import com.hjq.toast.ToastUtils;
import com.solbetor.birdapp.base.https.NetManager;
import com.solbetor.birdapp.base.https.api.TestFragmentService;

/**
 * The application: keeps its instance for code without a Context and builds the app-wide
 * service before any screen or model is created.
 */
public class App extends Application {

    private static App instance;

    public static TestFragmentService api;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code reached during the rest of onCreate can already use getInstance.
        instance = this;
        // api stays null until this runs.
        api = NetManager.getInstance().createJson(TestFragmentService.class);
        ToastUtils.init(this);
    }
}
