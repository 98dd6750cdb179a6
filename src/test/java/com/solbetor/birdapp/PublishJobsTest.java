/*
 * Drives the publish screen, the place search and the my-bird-films list under Robolectric, and
 * checks each result both on screen and on the server. Each test reaches its screen by tapping
 * tabs on a freshly launched MainActivity. Because Robolectric delivers no activity results by
 * itself, the test answers started activities by hand: pickImages returns files as the picker's
 * result, and choosePlace uses returnResult to pass the place search's result back. Server state
 * is seeded and read straight through App.api (newPost, mine), so a test can check what the UI
 * really sent. seedPicture, choosePlace, pickImages and returnResult are package-private statics,
 * so other test classes in the package can call them.
 */
package com.solbetor.birdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.bean.PostDetailBean;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.ui.PoiSearchActivity;
import com.solbetor.birdapp.ui.homepage.publish.PublishActivity;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.mine.activity.MyBirdfilmActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 27, 33 and 34: publishing a bird film from the 发布 tab, and editing and deleting my own. */
public class PublishJobsTest extends AppTestBase {

    @Test
    public void publishTabPublishesARecognisedBirdFilm() {
        // The full publish path goes picture, recognised title, place, time, then the bar's right
        // text as the publish button. The server is then asked for this user's posts, and the
        // first one listed must carry the recognised title.
        UserResponse me = loggedIn();
        PublishActivity publish = openPublish();
        click(publish, "+ 添加图片");
        pickImages(publish, seedPicture("yuanyang"));
        // The title comes from recognising the picked picture, so it appears only after an
        // asynchronous answer, which is why this waits.
        waitFor(() -> shows(publish, "鸳鸯"));

        choosePlace(publish, R.id.publish_address);
        assertTrue(shows(publish, "西湖公园"));

        publish.findViewById(R.id.publish_time).performClick();
        // Tapping the time field opens a picker dialog, and its confirm text is tapped through the
        // dialog's own decor view, not the activity's.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择");
        assertFalse(((TextView) publish.findViewById(R.id.publish_time)).getText().toString().isEmpty());

        publish.findViewById(R.id.bar_right_tv).performClick();
        waitFor(() -> "发布成功".equals(toast()));
        assertTrue(publish.isFinishing());
        assertEquals("鸳鸯", mine(me).get(0).getTitle());
    }

    @Test
    public void publishTabAsksALoggedOutUserToLogIn() {
        // The same taps as openPublish, but with nobody logged in. The publish button must then
        // start LoginActivity instead of the publish screen.
        MainActivity main = launch();
        main.findViewById(R.id.main_tab_publish).performClick();
        settle();
        main.findViewById(R.id.publish_birdfilm).performClick();
        next(main, LoginActivity.class);
    }

    /** Publishing with the place and time missing is refused; the POI search refuses an empty keyword. */
    @Test
    public void publishNeedsPlaceTimeAndPictures() {
        loggedIn();
        PublishActivity publish = openPublish();
        click(publish, "+ 添加图片");
        pickImages(publish, seedPicture("maque"));
        waitFor(() -> shows(publish, "麻雀"));
        // Only a picture is given, so the publish is refused with a toast and the activity stays
        // open.
        publish.findViewById(R.id.bar_right_tv).performClick();
        assertEquals("地点、时间、鸟片需要填写", toast());
        assertFalse(publish.isFinishing());

        publish.findViewById(R.id.publish_address).performClick();
        PoiSearchActivity poi = next(publish, PoiSearchActivity.class);
        EditText keyword = poi.findViewById(R.id.search_edit);
        keyword.setText("");
        // The empty keyword is submitted with the keyboard's search action, and the check happens
        // before any request is made.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("关键字不能为空", toast());
        // a keyword no place matches ends the search with the empty view
        keyword.setText("火星基地");
        // No editor action follows this text, so the search is expected to start from the text
        // change alone.
        waitFor(() -> shows(poi, "暂无内容"));
    }

    /** A place search of more than one page shows the last page too when the list is scrolled to its end. */
    @Test
    public void placeSearchLoadsItsLastPage() {
        loggedIn();
        PublishActivity publish = openPublish();
        publish.findViewById(R.id.publish_address).performClick();
        PoiSearchActivity poi = next(publish, PoiSearchActivity.class);
        // "市" is in every place's city: 23 places, 20 a page
        ((EditText) poi.findViewById(R.id.search_edit)).setText("市");
        waitFor(() -> shows(poi, "西湖公园"));
        RecyclerView rv = poi.getListView().getRecyclerView();
        // The scroll sits inside the polled condition, so every poll aims again at the current
        // last row. Rows appended by the next page are reached this way until the final page's
        // place shows.
        waitFor(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return shows(poi, "杭州植物园");
        });
    }

    /** An image taken off before its recognition answers: the answer finds no row, and the screen goes on. */
    @Test
    public void imageTakenOffBeforeItsRecognitionAnswers() {
        loggedIn();
        PublishActivity publish = openPublish();
        click(publish, "+ 添加图片");
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(seedPicture("yuanyang"))));
        List<Throwable> crashes = new ArrayList<>();
        // The previous default handler is saved here so the finally block can put it back.
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        // on a phone an uncaught error ends the app; here it is kept
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The picker's result is delivered here directly instead of through pickImages. That
            // helper settles afterwards, which could let the recognition answer arrive before the
            // image is taken off.
            shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
            // The pending label shows that the image row exists and its recognition has not
            // answered yet.
            waitFor(() -> shows(publish, "待解析"));
            publish.findViewById(R.id.item_publish_off).performClick();
            // Several settle rounds give the late recognition answer time to arrive after its row
            // is gone.
            for (int i = 0; i < 5; i++) {
                settle();
            }
        } finally {
            // The handler is restored in finally so later tests run with the usual handler even if
            // this one fails.
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
        // An empty list means the late answer threw nothing on any thread, not even one that the
        // UI would hide.
        assertEquals(List.of(), crashes);
        assertFalse(shows(publish, "鸳鸯"));
        assertTrue(shows(publish, "+ 添加图片"));
    }

    @Test
    public void editMyBirdFilmFromMyList() {
        UserResponse me = loggedIn();
        // The post is seeded through the API with one picture captioned 旧标题, so the edit screen
        // has a known caption to show and replace.
        String postid = newPost(me, 1);
        MyBirdfilmActivity list = openMyBirdfilms();
        waitFor(() -> hasRow(list));
        menu(list, R.id.dialog_my_birdfilm_edit);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        PublishActivity publish = next(list, PublishActivity.class);
        assertTrue(shows(publish, "旧标题"));
        assertTrue(publish.findViewById(R.id.bar_right_tv).isEnabled());

        // Tapping the caption opens a reply dialog. Its send button commits the new text to the
        // picture.
        click(publish, "旧标题");
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.reply_content)).setText("白鹭");
        reply.findViewById(R.id.reply_send).performClick();
        settle();
        publish.findViewById(R.id.bar_right_tv).performClick();
        waitFor(() -> "发布成功".equals(toast()));
        // The post is read back from the server, so the check covers what was saved, not what the
        // screen shows.
        PostDetailBean post = App.api.getPostDetail(me.userid, postid).blockingFirst().getData();
        assertEquals("白鹭", post.imgs.get(0).desc);
    }

    /** A post of 9 pictures being edited takes no more (on a phone-sized screen the add tile shows below them). */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void editingANinePicturePostTakesNoMore() {
        UserResponse me = loggedIn();
        // Nine pictures are seeded so the edit screen starts at the limit its toast names.
        newPost(me, 9);
        MyBirdfilmActivity list = openMyBirdfilms();
        waitFor(() -> hasRow(list));
        menu(list, R.id.dialog_my_birdfilm_edit);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        PublishActivity publish = next(list, PublishActivity.class);
        click(publish, "+ 添加图片");
        assertEquals("最多只能9张", toast());
        // Robolectric records started activities, so a null here means tapping add opened no
        // picker at all.
        assertEquals(null, shadowOf(publish).getNextStartedActivity());
    }

    @Test
    public void deleteMyBirdFilm() {
        UserResponse me = loggedIn();
        newPost(me, 1);
        MyBirdfilmActivity list = openMyBirdfilms();
        waitFor(() -> hasRow(list));
        // The delete item of the row menu is chosen, and then the list on screen and the server's
        // list must both be empty.
        menu(list, R.id.dialog_my_birdfilm_del);
        waitFor(() -> "删除成功".equals(toast()));
        settle();
        assertFalse(hasRow(list));
        assertTrue(mine(me).isEmpty());
    }

    private static boolean hasRow(Activity list) {
        // isShown is true only when the view and all its ancestors are visible, so a hidden list
        // counts as having no row just like an empty one.
        View more = list.findViewById(R.id.item_my_birdfilm_edit);
        return more != null && more.isShown();
    }

    /** My published bird films, as the server lists them. */
    private static List<PostBean> mine(UserResponse me) {
        Map<String, Object> form = new HashMap<>();
        // Both keys carry the same id. The reply is read synchronously with blockingFirst, and its
        // page of posts is unwrapped to a list.
        form.put("userid", me.userid);
        form.put("userids", me.userid);
        return App.api.getPostList(form).blockingFirst().getData().getList();
    }

    private static PublishActivity openPublish() {
        MainActivity main = launch();
        main.findViewById(R.id.main_tab_publish).performClick();
        // Settling after the tab tap lets the publish page attach before its button is looked up.
        settle();
        main.findViewById(R.id.publish_birdfilm).performClick();
        return next(main, PublishActivity.class);
    }

    private static MyBirdfilmActivity openMyBirdfilms() {
        MainActivity main = launch();
        main.findViewById(R.id.main_tab_mine).performClick();
        settle();
        main.findViewById(R.id.mine_birdfilm).performClick();
        return next(main, MyBirdfilmActivity.class);
    }

    /** Opens the first row's "…" menu and taps one of its items. */
    private static void menu(Activity list, int item) {
        // findViewById returns the first match in view order, so this is the first row's button.
        // The newest dialog after the tap is taken to be that row's menu.
        list.findViewById(R.id.item_my_birdfilm_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** A post of mine with the given number of pictures, all captioned 旧标题. */
    private static String newPost(UserResponse me, int pictures) {
        // Returns the new post's id as the server's reply data.
        Map<String, Object> form = new HashMap<>();
        form.put("userid", me.userid);
        form.put("address", "福州西湖");
        form.put("lat", "26.09");
        form.put("lng", "119.29");
        form.put("shooting_time", "1700000000");
        // Each picture adds a url key and a desc key with its index in brackets. For example, 9
        // pictures give imgs[0] to imgs[8], which is 18 entries, all pointing at the same
        // test-server image.
        for (int i = 0; i < pictures; i++) {
            form.put("imgs[" + i + "][url]", server.baseUrl() + "birdimg/bailu.png");
            form.put("imgs[" + i + "][desc]", "旧标题");
        }
        return App.api.post(form).blockingFirst().getData();
    }

    /** A seed picture copied to a file of the device, as a photo the user picks. */
    static File seedPicture(String name) {
        try {
            // createTempFile gives a unique name on each call, so seeding the same picture twice
            // does not overwrite a file another step still uses. Any IO failure becomes an
            // AssertionError, which fails the test.
            File file = File.createTempFile(name, ".png", RuntimeEnvironment.getApplication().getCacheDir());
            Files.copy(new File("stubs/server/seed/birdimg/" + name + ".png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the place search from the field, types a place and taps it. */
    static void choosePlace(Activity screen, int field) {
        // The typed name is expected to bring up the place without a submit. Tapping its row must
        // finish the search, which returnResult asserts.
        screen.findViewById(field).performClick();
        PoiSearchActivity poi = next(screen, PoiSearchActivity.class);
        ((EditText) poi.findViewById(R.id.search_edit)).setText("西湖公园");
        click(poi, "西湖公园");
        returnResult(screen, poi);
    }

    /** Answers the system picker the activity opened with these files. */
    static void pickImages(Activity activity, File... files) {
        // The precondition is at least one file, because files[0] is read without a check. The
        // first file builds the ClipData with an empty label, and each later file is added as
        // another item.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        settle();
    }

    /** Hands the finished child's result back to the activity that started it. */
    static void returnResult(Activity from, Activity child) {
        // The child's launching intent is passed as the request, so the result is matched to the
        // startActivityForResult call that opened it. The child's own result code and intent are
        // then handed back.
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

}
