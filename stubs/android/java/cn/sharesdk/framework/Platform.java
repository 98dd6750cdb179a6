// Stand-in for ShareSDK (cn.sharesdk), written from the app's call sites; not the library's code.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * Stand-in for ShareSDK's Platform, a sign-in and share service. The account comes from settings
 * (system properties) named sharesdk.&lt;platform&gt;.&lt;key&gt;, e.g. sharesdk.wechat.openid,
 * with keys openid, unionid, nickname, icon, sex, province, city, country, language. With no
 * openid set the platform's client counts as not installed: isClientValid() is false and every
 * action reports onError. Otherwise authorize reports ACTION_AUTHORIZING with the openid,
 * showUser reports ACTION_USER_INFOR with the profile, and share reports ACTION_SHARE with the
 * shared fields. Reports go to the listener on the main thread.
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    private static final String[] PROFILE = {"openid", "unionid", "nickname", "icon", "sex", "province", "city", "country", "language"};

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    private String setting(String key) {
        return System.getProperty("sharesdk." + name.toLowerCase(Locale.ROOT) + "." + key);
    }

    /** Whether to skip the platform's client for authorization; the stand-in has no other way. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        return setting("openid") != null;
    }

    public boolean isAuthValid() {
        return db.get("openid") != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.values.clear();
    }

    public PlatformDb getDb() {
        return db;
    }

    public void authorize() {
        if (!isClientValid()) {
            report(ACTION_AUTHORIZING, null);
            return;
        }
        db.values.put("openid", setting("openid"));
        HashMap<String, Object> res = new HashMap<>();
        res.put("openid", setting("openid"));
        report(ACTION_AUTHORIZING, res);
    }

    /** Fetches the signed-in user's profile (account null: the own one), signing in if needed. */
    public void showUser(String account) {
        if (!isClientValid()) {
            report(ACTION_USER_INFOR, null);
            return;
        }
        HashMap<String, Object> res = new HashMap<>();
        for (String key : PROFILE) {
            if (setting(key) != null) {
                db.values.put(key, setting(key));
                res.put(key, setting(key));
            }
        }
        report(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        if (!isClientValid()) {
            report(ACTION_SHARE, null);
            return;
        }
        Log.i("ShareSDK", name + " share " + params.values);
        report(ACTION_SHARE, new HashMap<>(params.values));
    }

    /** Reports res to the listener on the main thread, or an error when res is null. */
    private void report(int action, HashMap<String, Object> res) {
        PlatformActionListener target = listener;
        if (target == null) return;
        // This stub never reports onCancel, unlike ShareSDK, which does when the user backs out of
        // the client.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (res != null) target.onComplete(this, action, res);
            else target.onError(this, action, new Throwable(name + " client is not installed"));
        });
    }

    /**
     * What to share: title, text, link url, image (an url or a local path) and the share type
     * (SHARE_TEXT, SHARE_IMAGE or SHARE_WEBPAGE).
     */
    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }
}
