package com.solbetor.birdapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.karumi.dexter.DexterActivity;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import birdserver.BirdServer;

/** Starts the server stand-in once, points the app at it, and waits for the app's requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The password every account made by loggedIn gets.
     */
    protected static final String PASSWORD = "secret1";
    protected static BirdServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs once per class, but the static field keeps one server for the whole
        // JVM. Port 0 takes any free port.
        if (server == null) {
            server = BirdServer.start(0);
            System.setProperty("birdapp.baseUrl", server.baseUrl());
        }
    }

    /**
     * Numbers run 13900000001, 13900000002 and so on: unique within one run and always 11 digits.
     */
    private static int phones;

    @Before
    public void loggedOut() {
        // Every test starts logged out.
        UserInfoManager.get().clear();
    }

    /** Registers a new account on the server and keeps it as the logged-in user, as a login does. */
    protected static UserResponse loggedIn() {
        String phone = String.format("139%08d", ++phones);
        // The code request's data is the code itself, which addUser then takes.
        String code = App.api.sentVerifyCode(2, phone).blockingFirst().getData();
        return UserInfoManager.get().updateUserInfo(App.api.addUser(phone, PASSWORD, code).blockingFirst().getData());
    }

    /** A post of the author's, stored through the server as the app's publish screen does; its id. */
    protected static String post(UserResponse author, String title) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("userid", author.userid);
        fields.put("imgs[0][url]", server.baseUrl() + "uploads/" + title + ".jpg");
        fields.put("title", title);
        fields.put("address", "福州市鼓楼区");
        fields.put("shooting_time", "1700049600");
        return App.api.post(fields).blockingFirst().getData();
    }

    protected static MainActivity launch() {
        return launch(true);
    }

    /**
     * Starts the app; the home page asks for the location permission, which the user grants or refuses,
     * and shows its header once the featured posts are in.
     */
    protected static MainActivity launch(boolean grantLocation) {
        if (grantLocation) {
            // Granted before setup, so the permission is already held when the home page asks.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Dexter asks through its own activity, which has to be run for the request to get an
        // answer.
        answerDexter(grantLocation);
        // "更多精选" shows only once the featured posts have loaded.
        waitFor(() -> shows(main, "更多精选"));
        return main;
    }

    /** Runs the permission screen Dexter started and answers its request. */
    protected static void answerDexter(boolean grant) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null && intent.getComponent().getClassName().equals(DexterActivity.class.getName())) {
            Activity dexter = Robolectric.buildActivity(DexterActivity.class, intent).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
            // Only a refusal is answered here; a grant relies on the permission given before
            // setup.
            if (!grant && request != null) {
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
        settle();
    }

    /** Idles the main looper until the condition holds (requests run on Rx's io threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the main-thread work that io threads posted, and the sleep gives those
            // threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    /** Lets pending requests finish and their answers reach the screen. */
    protected static void settle() {
        // About 15 × 20 ms = 300 ms, with no condition to stop early.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so it isn't lost.
            Thread.currentThread().interrupt();
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Builds the activity the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent, so each started activity can be taken only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        // Settles so the new screen's first requests reach it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Whether some visible TextView under the root shows this text. */
    protected static boolean shows(View root, String text) {
        // Matches text that contains the given string, not only an exact match.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The visible text (not a text field) under the root that is the given text, else the first that contains it. */
    protected static View find(View root, String text) {
        View exact = find(root, text, true);
        return exact != null ? exact : find(root, text, false);
    }

    private static View find(View root, String text, boolean exact) {
        // Text fields are skipped, so typed input never counts as shown text.
        if (root instanceof TextView && !(root instanceof EditText) && root.isShown()) {
            String shown = ((TextView) root).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return root;
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text, exact);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text once it shows, through the nearest view up from it that takes clicks. */
    protected static void click(View root, String text) {
        waitFor(() -> find(root, text) != null);
        click(find(root, text));
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    protected static void click(View view) {
        // Text usually sits inside a clickable row, so this walks up to the first view with a
        // click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The list row that shows the text. */
    protected static View row(View root, String text) {
        View view = find(root, text);
        // A row is the view whose parent is the RecyclerView itself.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    protected static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }
}
