// Stand-in for ShareSDK (cn.sharesdk), written from the app's call sites; not the library's code.
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's entry point: hands out one Platform per name (null for a platform the
 * stand-in does not have); see Platform for where its account comes from.
 */
public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        if (!platforms.containsKey(name) && Wechat.NAME.equals(name)) platforms.put(name, new Wechat());
        return platforms.get(name);
    }
}
