package com.solbetor.birdapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Sharing: builds the share content (title, text with link, picture) and hands it to the system
 * share sheet. A local picture (imagePath) is attached through the app's FileProvider; a remote
 * picture (imageUrl) is sent as a link next to the text.
 */
public class ShareUitls {

    public static void shareImg(Context context, String title, String url, String text, String imageUrl, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        StringBuilder content = new StringBuilder();
        content.append(title).append('\n').append(text).append('\n').append(url);
        if (!TextUtils.isEmpty(imagePath)) {
            Uri uri = FileProvider.getUriForFile(context, "com.solbetor.birdapp.fileProvider", new File(imagePath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                content.append('\n').append(imageUrl);
            }
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT, content.toString());
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
