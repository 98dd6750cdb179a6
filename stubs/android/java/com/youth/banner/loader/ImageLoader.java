// Stand-in for the youth banner library, 1.x API (com.youth.banner), written from the app's call sites; not the library's code.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for youth banner 1.x's ImageLoader: the app's code that shows one banner item (as
 * given to Banner.setImages) in the page's ImageView.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
