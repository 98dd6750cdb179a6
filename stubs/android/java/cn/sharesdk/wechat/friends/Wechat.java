// Stand-in for ShareSDK (cn.sharesdk), written from the app's call sites; not the library's code.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat platform (sign-in and sharing to friends); its account settings
 * are sharesdk.wechat.* (see Platform).
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
