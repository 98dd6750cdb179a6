/*
 * Robolectric tests of watch-bird notes: writing one from the 发布 tab, the checks that refuse an
 * incomplete note or bird, and editing and deleting a note from my notes. A note is built on
 * WatchBirdNotesActivity from a place, a time and birds; each bird is added on
 * WatchBirdNotesAddActivity through a species search, a count dialog and a photo pick, and comes
 * back to the note when that screen finishes. Publishing is then checked both on my-notes screen
 * and through App.api. The edit and delete tests seed their note with obPost instead of the UI,
 * and reach it through the item menu of my-notes list.
 */
package com.solbetor.birdapp;

import static com.solbetor.birdapp.PublishJobsTest.click;
import static com.solbetor.birdapp.PublishJobsTest.choosePlace;
import static com.solbetor.birdapp.PublishJobsTest.pickImages;
import static com.solbetor.birdapp.PublishJobsTest.seedPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.solbetor.birdapp.bean.ObservationPostDetail;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.ui.homepage.activity.SearchBirdfilmResultActivity;
import com.solbetor.birdapp.ui.homepage.findbird.FindByBirdActivity;
import com.solbetor.birdapp.ui.mine.activity.MyWatchBirdNotesActivity;
import com.solbetor.birdapp.ui.publish.activity.WatchBirdNotesActivity;
import com.solbetor.birdapp.ui.publish.activity.WatchBirdNotesAddActivity;

import java.util.HashMap;
import java.util.Map;

/** Jobs 28, 35 and 36: writing a watch-bird note from the 发布 tab, and editing and deleting my notes. */
public class NotesJobsTest extends AppTestBase {

    @Test
    public void publishTabWritesAWatchBirdNote() {
        UserResponse me = loggedIn();
        MainActivity main = launch();
        main.findViewById(R.id.main_tab_publish).performClick();
        settle();
        main.findViewById(R.id.publish_notes).performClick();
        WatchBirdNotesActivity notes = next(main, WatchBirdNotesActivity.class);

        // choosePlace, pickImages and click come from PublishJobsTest, so both test classes fill
        // the place and photos the same way.
        choosePlace(notes, R.id.notes_address);
        notes.findViewById(R.id.notes_start_time).performClick();
        // Confirms the time picker dialog with its 选择 button.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择");

        notes.findViewById(R.id.notes_add_bird).performClick();
        WatchBirdNotesAddActivity add = next(notes, WatchBirdNotesAddActivity.class);
        add.findViewById(R.id.notes_add_bird_name).performClick();
        FindByBirdActivity find = next(add, FindByBirdActivity.class);
        EditText search = find.findViewById(R.id.bird_search_edit);
        search.setText("喜鹊");
        // The search runs on the keyboard's search action, which opens the results screen.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchBirdfilmResultActivity results = next(find, SearchBirdfilmResultActivity.class);
        // Choosing a result finishes the species search and hands 喜鹊 back to the add screen.
        click(results, "喜鹊");
        assertTrue(find.isFinishing());
        assertTrue(shows(add, "喜鹊"));
        // The count set here is shown on the note as (3只) and stored on the server as "3".
        setCount(add, "3");
        add.findViewById(R.id.notes_add_img_count).performClick();
        pickImages(add, seedPicture("xique"));
        assertTrue(shows(add, "已选1张"));
        // saving waits for the photo's upload: the user taps 保存 again until it goes through
        waitFor(() -> {
            add.findViewById(R.id.bar_right_tv).performClick();
            // waitFor repeats this lambda, so each pass taps 保存 again until the add screen
            // finishes.
            return add.isFinishing();
        });
        settle();
        assertTrue(shows(notes, "喜鹊"));
        assertTrue(shows(notes, "(3只)"));

        notes.findViewById(R.id.bar_right_tv).performClick();
        waitFor(() -> "发布成功".equals(toast()));
        assertTrue(notes.isFinishing());
        MyWatchBirdNotesActivity mine = openMyNotes(main);
        // The place shown is the one choosePlace picked.
        waitFor(() -> shows(mine, "观测地点:鼓楼区西湖公园湖滨路70号"));
        assertTrue(shows(mine, "数量：3只"));
        Map<String, Object> form = new HashMap<>();
        form.put("userid", me.userid);
        // me has only this one note, so its first bird is the magpie just added.
        ObservationPostDetail.Bird magpie = App.api.searchDetail(form).blockingFirst().getData().getList().get(0).birds.get(0);
        assertEquals("3", magpie.count);
        assertEquals(1, magpie.imgs.size());
    }

    /** A note needs a place, a time and a bird; a bird needs its species. */
    @Test
    public void noteNeedsPlaceTimeAndASpecies() {
        loggedIn();
        MainActivity main = launch();
        main.findViewById(R.id.main_tab_publish).performClick();
        settle();
        main.findViewById(R.id.publish_notes).performClick();
        WatchBirdNotesActivity notes = next(main, WatchBirdNotesActivity.class);
        notes.findViewById(R.id.bar_right_tv).performClick();
        // Publishing with nothing filled is refused with a toast, and the note screen stays open.
        assertEquals("地点、时间、鸟种需要填写", toast());
        assertFalse(notes.isFinishing());

        notes.findViewById(R.id.notes_add_bird).performClick();
        WatchBirdNotesAddActivity add = next(notes, WatchBirdNotesAddActivity.class);
        add.findViewById(R.id.bar_right_tv).performClick();
        // Saving a bird with no species is refused the same way.
        assertEquals("请选择鸟种", toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void editMyWatchBirdNote() {
        UserResponse me = loggedIn();
        String id = newNote(me);
        MyWatchBirdNotesActivity mine = openMyNotes(launch());
        waitFor(() -> shows(mine, "数量：2只"));
        menu(mine, R.id.dialog_my_birdfilm_edit);
        // The edit screen opens only after the note's details load, so the test waits for the
        // start.
        waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        WatchBirdNotesActivity notes = next(mine, WatchBirdNotesActivity.class);
        assertTrue(shows(notes, "闽江公园"));
        assertTrue(shows(notes, "喜鹊"));

        // The bird's edit button opens the add screen for that bird; changing its count from 2 to
        // 5 must keep its one photo.
        notes.findViewById(R.id.item_notes_edit).performClick();
        WatchBirdNotesAddActivity add = next(notes, WatchBirdNotesAddActivity.class);
        setCount(add, "5");
        add.findViewById(R.id.bar_right_tv).performClick();
        settle();
        assertTrue(shows(notes, "(5只)"));
        notes.findViewById(R.id.bar_right_tv).performClick();
        waitFor(() -> "发布成功".equals(toast()));
        // The server's copy must show the new count and the photo seeded by newNote.
        ObservationPostDetail note = App.api.obDetail(id).blockingFirst().getData();
        assertEquals("5", note.birds.get(0).count);
        assertEquals(1, note.birds.get(0).imgs.size());
    }

    @Test
    public void deleteMyWatchBirdNote() {
        UserResponse me = loggedIn();
        String id = newNote(me);
        MyWatchBirdNotesActivity mine = openMyNotes(launch());
        waitFor(() -> shows(mine, "数量：2只"));
        menu(mine, R.id.dialog_my_birdfilm_del);
        waitFor(() -> "删除成功".equals(toast()));
        settle();
        assertFalse(shows(mine, "数量：2只"));
        // A deleted note's detail request answers with code "404".
        assertEquals("404", App.api.obDetail(id).blockingFirst().getCode());
    }

    private static MyWatchBirdNotesActivity openMyNotes(MainActivity main) {
        main.findViewById(R.id.main_tab_mine).performClick();
        settle();
        main.findViewById(R.id.mine_watch_bird_notes).performClick();
        return next(main, MyWatchBirdNotesActivity.class);
    }

    private static void menu(Activity list, int item) {
        // findViewById returns the first matching view, so this opens the menu of the first note
        // in the list.
        list.findViewById(R.id.item_my_watch_bird_notes_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** Types the count of birds into its number dialog. */
    private static void setCount(Activity add, String count) {
        add.findViewById(R.id.notes_add_count).performClick();
        // Lets the count dialog appear before it is fetched as the latest dialog.
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reply_content)).setText(count);
        dialog.findViewById(R.id.reply_send).performClick();
        settle();
    }

    /** A note of mine: two magpies (species 11) at 闽江公园, with a photo. */
    private static String newNote(UserResponse me) {
        Map<String, Object> form = new HashMap<>();
        // Nested fields are sent as bracketed form keys such as birds[0][count], one key per
        // value.
        form.put("userid", me.userid);
        form.put("address", "台江区闽江公园江滨中大道");
        form.put("lat", "26.052");
        form.put("lng", "119.31");
        form.put("province", "福建省");
        form.put("city", "福州市");
        form.put("start_time", "1700000000");
        // end_time is 3600 after start_time.
        form.put("end_time", "1700003600");
        form.put("birds[0][id]", "11");
        form.put("birds[0][count]", "2");
        // The photo URL points at the test server, so the note has one image for the edit test to
        // keep.
        form.put("birds[0][imgs][0][url]", server.baseUrl() + "birdimg/xique.png");
        return App.api.obPost(form).blockingFirst().getData();
    }
}
