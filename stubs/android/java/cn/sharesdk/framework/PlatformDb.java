// Stand-in for ShareSDK (cn.sharesdk), written from the app's call sites; not the library's code.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's PlatformDb: what a platform knows of the signed-in account (openid,
 * unionid, nickname, icon, sex, province, city, country, language), filled by authorize and
 * showUser and emptied by removeAccount.
 */
public class PlatformDb {
    final HashMap<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserIcon() {
        return values.get("icon");
    }
}
