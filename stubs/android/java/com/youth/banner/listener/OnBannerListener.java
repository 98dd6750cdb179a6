// Stand-in for the youth banner library, 1.x API (com.youth.banner), written from the app's call sites; not the library's code.
package com.youth.banner.listener;

/**
 * Stand-in for youth banner 1.x's page click listener: position is the index into the image list.
 */
public interface OnBannerListener {
    void onBannerClick(int position);
}
