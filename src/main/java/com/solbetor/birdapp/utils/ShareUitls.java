/*
 * Shares a web-page card to WeChat through ShareSDK. The parameters are filled in first, a result
 * listener is attached to the platform object, and only then is share() called, so the listener is
 * in place before any callback can arrive. The outcome arrives asynchronously and is only shown to
 * the user as a toast; the caller gets nothing back.
 */
package com.solbetor.birdapp.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Sharing: builds the share content (title, link, text and a picture, local path or remote url)
 * and hands it to ShareSDK's WeChat platform; the outcome is shown as a toast.
 */
public class ShareUitls {

    public static void shareImg(Context context, String title, String url, String text, String imageUrl, String imagePath) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setUrl(url);
        params.setText(text);
        // Only one picture source is set: a non-empty local path wins, and the remote url is used
        // only when the path is null or empty.
        if (!TextUtils.isEmpty(imagePath)) {
            params.setImagePath(imagePath);
        } else {
            params.setImageUrl(imageUrl);
        }
        params.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // The success toast text means "shared successfully"; the cancel toast below means
                // "share cancelled".
                BirdToast.showComplete("分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                BirdToast.showError(t.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int action) {
                BirdToast.showError("分享已取消");
            }
        });
        wechat.share(params);
    }
}
