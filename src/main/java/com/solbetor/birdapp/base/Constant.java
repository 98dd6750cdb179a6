package com.solbetor.birdapp.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.PermissionToken;

/**
 * App-wide helpers: settings pages, permission dialogs and the codes of observation records.
 */
public class Constant {

    /**
     * 打开系统定位设置
     */
    public static void openLbsSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The context may not be an Activity, and starting an activity from such a context needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 权限被拒绝: tells why and offers the app's settings page, where it can be granted.
     */
    public static void showDeniedDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage(msg)
                .setPositiveButton("去设置", (dialog, which) -> {
                    // A "package:<name>" uri selects this app's own details page.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Explains the permission; the request goes on only on OK and is cancelled otherwise (also
     * when the dialog is cancelled with back or a touch outside).
     */
    public static void showRationaleShouldBeShownDialog(Context context, String msg, PermissionToken token) {
        // Each path resolves the token exactly once: a button press dismisses without cancelling,
        // so the cancel listener only covers back and outside touches.
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> token.continuePermissionRequest())
                .setNegativeButton("取消", (dialog, which) -> token.cancelPermissionRequest())
                .setOnCancelListener(dialog -> token.cancelPermissionRequest())
                .show();
    }

    /**
     * 观测方式; the code stored in a record is the ordinal ("0", "1", "2").
     */
    public enum OB_ObservationWay {
        /**
         * The codes are the ordinals, so reordering or inserting constants changes what stored
         * codes mean.
         */
        OW_UNKNOWN("未知"), OW_SAW("看到"), OW_HEAR("听到");

        public String way;

        OB_ObservationWay(String way) {
            this.way = way;
        }

        /**
         * Matches the code against each ordinal as a string: "2" gives 听到, while "5" or null give
         * 未知.
         */
        public static String getWay(String code) {
            for (OB_ObservationWay w : values()) {
                if (String.valueOf(w.ordinal()).equals(code)) return w.way;
            }
            return OW_UNKNOWN.way;
        }
    }

    /**
     * 行为; the code stored in a record is the ordinal ("0", "1", "2").
     */
    public enum OB_Behavior {
        /**
         * Same ordinal coding as OB_ObservationWay: "1" gives 飞行, and anything unmatched gives 未知.
         */
        B_UNKNOWN("未知"), B_FLY("飞行"), B_TWEET("鸣叫");

        public String behavior;

        OB_Behavior(String behavior) {
            this.behavior = behavior;
        }

        public static String getBehavior(String code) {
            for (OB_Behavior b : values()) {
                if (String.valueOf(b.ordinal()).equals(code)) return b.behavior;
            }
            return B_UNKNOWN.behavior;
        }
    }
}
