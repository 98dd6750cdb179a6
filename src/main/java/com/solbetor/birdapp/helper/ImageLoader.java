/*
 * Loads an image URL into an ImageView with Glide, skipping the request when the URL is null or
 * empty.
 */
package com.solbetor.birdapp.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solbetor.birdapp.view.timeselector.TextUtil;

public class ImageLoader {
    public static void load(Context context, ImageView imageView, String imgUrl ) {
        if (!TextUtil.isEmpty(imgUrl)) {
            Glide.with(context).load(imgUrl).into(imageView);
        }
    }

}
