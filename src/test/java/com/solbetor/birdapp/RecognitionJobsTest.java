/*
 * Checks bird recognition from the home button through to the results screen and the lists that
 * follow. GraphicsMode NATIVE is used so bitmaps are really compressed and drawn. A test makes a
 * solid-colour bitmap, either as a PNG file for the gallery or as the camera's "data" extra.
 * recognise then taps home, picks the dialog's choice, grants the permission and returns that
 * picture as the system's result. The main test goes on to the species detail, the full-screen
 * view, sharing (seen through a system property and the ShareSDK log tag) and the my-recognitions
 * list. The other tests cover the camera, a refused permission, a share tapped too early and a
 * results screen opened without a picture.
 */
package com.solbetor.birdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.solbetor.birdapp.ui.homepage.activity.RecognitionResultsActivity;
import com.solbetor.birdapp.ui.illustrations.activity.BannerFullScreenActivity;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;
import com.solbetor.birdapp.ui.mine.activity.MyRecognitionBirdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Jobs 7 (identify a bird from a photo), 8 (share the result) and 37 (my recognitions). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecognitionJobsTest extends AppTestBase {

    /** Job 7 (gallery) → 30 → 8 → 37: a kingfisher-blue picture is recognised, shared and listed among mine. */
    @Test
    public void galleryPhotoIsRecognisedSharedAndListed() throws Exception {
        loggedIn();
        MainActivity main = launch();
        // The picture is written to the app's cache dir, and only its file Uri is handed to the
        // results screen.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument has no effect and the pixels stay the exact
            // solid colour.
            solid(0xff0096c8).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecognitionResultsActivity result = recognise(main, R.id.selectpic, Manifest.permission.READ_EXTERNAL_STORAGE,
                new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> shows(result, "pu tong cui niao"));
        // The first candidate's score must be shown as a percentage, whatever its number.
        assertTrue(shows(result, "普通翠鸟") && ((TextView) result.findViewById(R.id.score1)).getText().toString().endsWith("%"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.birdlayout1).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.birdlayout2).getVisibility());
        // A yellow pixel in the drawn like-view stands for the detected box's frame.
        assertTrue(framed(result.findViewById(R.id.recognition_likeView)));

        result.findViewById(R.id.reconition_results).performClick();
        IllustrationsDetailActivity detail = next(result, IllustrationsDetailActivity.class);
        waitFor(() -> shows(detail, "Alcedo atthis"));
        result.findViewById(R.id.recognition_full).performClick();
        assertTrue(shows(next(result, BannerFullScreenActivity.class), "1 / 1"));

        // The property is set only around the share tap and cleared in finally, so no later test
        // sees it.
        System.setProperty("sharesdk.wechat.openid", "wx-atlas");
        try {
            result.findViewById(R.id.recognition_results_btn).performClick();
            settle();
            assertEquals("分享成功", toast());
            List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareSDK");
            // The last entry under the tag belongs to this share, because it was logged after the
            // tap and settle.
            String sent = shared.get(shared.size() - 1).msg;
            assertTrue(sent.contains("recognition.html?up_id=") && sent.contains("shibie"));
        } finally {
            System.clearProperty("sharesdk.wechat.openid");
        }

        main.findViewById(R.id.main_tab_mine).performClick();
        settle();
        main.findViewById(R.id.mine_recognition_bird).performClick();
        MyRecognitionBirdActivity mine = next(main, MyRecognitionBirdActivity.class);
        waitFor(() -> shows(mine, "普通翠鸟"));
        assertTrue(shows(mine, "我的识鸟") && shows(mine, "(1种)"));
        // The right title-bar button switches the list's layout, which is then expected to be a
        // two-column grid.
        mine.findViewById(R.id.btn_right).performClick();
        settle();
        assertEquals(2, ((GridLayoutManager) mine.getListView().getRecyclerView().getLayoutManager()).getSpanCount());
        mine.findViewById(R.id.item_my_recognition_bird_iv).performClick();
        IllustrationsDetailActivity first = next(mine, IllustrationsDetailActivity.class);
        waitFor(() -> shows(first, "Alcedo atthis"));
    }

    /** Job 7 (camera): the camera's thumbnail of a mandarin-duck orange is recognised; the title bar's close icon closes. */
    @Test
    public void cameraThumbnailIsRecognised() {
        loggedIn();
        MainActivity main = launch();
        // The camera path hands a bitmap in the "data" extra instead of a Uri.
        RecognitionResultsActivity result = recognise(main, R.id.takepic, Manifest.permission.CAMERA,
                new Intent().putExtra("data", solid(0xffe6781e)));
        waitFor(() -> shows(result, "yuan yang"));
        assertTrue(shows(result, "鸳鸯") && shows(result, "识别结果"));
        // The second candidate's name is read first, so the detail screen can be checked for
        // whatever name it shows.
        String second = ((TextView) result.findViewById(R.id.name2)).getText().toString();
        result.findViewById(R.id.reconition_results2).performClick();
        IllustrationsDetailActivity detail = next(result, IllustrationsDetailActivity.class);
        waitFor(() -> shows(detail, "图鉴详情") && shows(detail, second));
        TextView close = result.findViewById(R.id.btn_right);
        // getCompoundDrawables returns left, top, right, bottom, so index 2 checks that an icon
        // sits on the right.
        assertTrue(close.isShown() && close.getCompoundDrawables()[2] != null);
        close.performClick();
        assertTrue(result.isFinishing());
    }

    /** Jobs 7 and 8's checks: a refused gallery, a share before the upload returns, no picture handed on. */
    @Test
    public void refusedGalleryEarlyShareAndMissingPicture() {
        loggedIn();
        MainActivity main = launch();
        main.findViewById(R.id.homepage_recognition_bird).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.selectpic).performClick();
        // The permission is answered as refused without being granted, and a new dialog separate
        // from the choice dialog must explain it.
        answerDexter(false);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused != choose && shows(refused.getWindow().getDecorView(), "需要读取相册权限"));
        refused.dismiss();

        choose.findViewById(R.id.takepic).performClick();
        // The grants come before answering true, so the camera request that follows is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerDexter(true);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", solid(0xff146e3c)));
        // the user taps share at once: the upload's answer waits in the main looper, which nothing idles yet
        ActivityController<RecognitionResultsActivity> early = Robolectric.buildActivity(RecognitionResultsActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().postCreate(null).resume();
        early.get().findViewById(R.id.recognition_results_btn).performClick();
        assertEquals("识别还未完成，请稍后分享", toast());
        // Making the activity visible and waiting lets the held-back upload answer through, and
        // the result still arrives after the early tap.
        early.visible();
        waitFor(() -> shows(early.get(), "绿头鸭"));

        // The static picture is cleared, and the activity is built with no intent, so it has no
        // picture from either source and must finish with an error toast.
        RecognitionResultsActivity.file = null;
        RecognitionResultsActivity none = Robolectric.buildActivity(RecognitionResultsActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("选取图片错误", toast());
    }

    /** Home 拍照识鸟 → the dialog's choice → the permission → the picture the system hands back. */
    private static RecognitionResultsActivity recognise(MainActivity main, int choice, String permission, Intent picked) {
        main.findViewById(R.id.homepage_recognition_bird).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing and must offer the gallery option before a choice is tapped.
        assertTrue(dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "从相册选择"));
        dialog.findViewById(choice).performClick();
        // The requested permission is granted together with write storage before the grant is
        // reported.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerDexter(true);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, picked);
        // Receiving the picture must also close the choice dialog.
        assertTrue(!dialog.isShowing());
        return next(main, RecognitionResultsActivity.class);
    }

    private static Bitmap solid(int colour) {
        // A 64 by 64 ARGB bitmap filled with one colour gives the recogniser a known, uniform
        // input.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** Whether the view draws the detected box's yellow frame. */
    private static boolean framed(View view) {
        // The bitmap takes the view's laid-out size, so the view must already have a non-zero
        // width and height. The pixel match is exact against Color.YELLOW, so blended edge pixels
        // do not count, and the scan stops at the first match.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                if (drawn.getPixel(x, y) == Color.YELLOW) {
                    return true;
                }
            }
        }
        return false;
    }
}
