/*
 * Checks the profile screens and the profile editor. Tests seed users, posts, watch notes and
 * follows through App.api, drive PersonalActivity and PersonalEditActivity by taps, and confirm
 * each result on screen and by reading the user back with serverUser(). Photo tests grant
 * permissions, pick a source in the editor's dialog and take the intent it started. They then
 * write a small PNG with ImageIO and return it as the activity's result. Nickname and introduction
 * tests go through PersonalEditWordsDataActivity: type() sets the text, and answerSave() leaves by
 * the back arrow and answers the save dialog, which decides whether the edit is saved, kept or
 * dropped.
 */
package com.solbetor.birdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.ui.login.LoginActivity;
import com.solbetor.birdapp.ui.mine.activity.MyFansActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalEditActivity;
import com.solbetor.birdapp.ui.mine.activity.PersonalEditWordsDataActivity;
import com.solbetor.birdapp.ui.mine.fragment.PersonalBirdfilmFragment;
import com.solbetor.birdapp.utils.LhjUtlis;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Jobs 41-44: a user's profile, following from it, and editing the own avatar, nickname and introduction. */
public class ProfileJobsTest extends AppTestBase {

    @Test
    public void ownProfileShowsMyFilmsAndWatchNotes() {
        UserResponse me = loggedIn();
        post(me, "池鹭");
        // A watch note at 闽江河口湿地 listing one bird entry, id 1 with count 3, in the form keys
        // birds[0][id] and birds[0][count].
        Map<String, Object> ob = new HashMap<>();
        ob.put("userid", me.userid);
        ob.put("address", "闽江河口湿地");
        ob.put("birds[0][id]", "1");
        ob.put("birds[0][count]", "3");
        App.api.obPost(ob).blockingFirst();
        PersonalActivity profile = ownProfile();
        assertTrue(shows(profile, me.nickname));
        // On my own profile the button reads 编辑资料 and its icon is hidden; another user's profile
        // shows 关注 with the icon.
        assertEquals("编辑资料", ((TextView) profile.findViewById(R.id.vh_personal_edit_tv)).getText().toString());
        assertFalse(profile.findViewById(R.id.vh_personal_edit_iv).isShown());
        // films() counts the items in the film list and gives -1 while the fragment is not
        // attached, so the wait holds until the one post is listed.
        waitFor(() -> films(profile) == 1);
        // Scrolling far past the end of the profile must produce the 到底啦 toast.
        profile.findViewById(R.id.personal_sv).scrollTo(0, 10000);
        waitFor(() -> "到底啦".equals(toast()));
        // The watch notes tab shows the note's place and 1种 3只, from the one species with count 3
        // sent above.
        profile.findViewById(R.id.vh_personal_watchnotes_rl).performClick();
        waitFor(() -> shows(profile, "观测地点：闽江河口湿地"));
        assertTrue(shows(profile, "1种 3只"));
        profile.findViewById(R.id.vh_personal_edit_rl).performClick();
        next(profile, PersonalEditActivity.class);
    }

    @Test
    public void othersProfileFollowAndUnfollow() {
        UserResponse fan = loggedIn();
        post(fan, "红嘴鸥");
        UserResponse me = loggedIn();
        // fan follows me, so fan is listed on my fans screen.
        App.api.attention(fan.userid, me.userid).blockingFirst();
        MainActivity main = launch();
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.mine_fans).performClick();
        MyFansActivity fans = next(main, MyFansActivity.class);
        waitFor(() -> shows(fans, fan.nickname));
        // findViewById returns the first avatar, and fan's row is the only one, so fan's profile
        // opens.
        fans.findViewById(R.id.avatar).performClick();
        PersonalActivity profile = next(fans, PersonalActivity.class);
        waitFor(() -> shows(profile, fan.nickname) && films(profile) == 1);
        // fan follows exactly one user, me, so the follow count on fan's profile reads 1.
        assertEquals("1", ((TextView) profile.findViewById(R.id.count_attention)).getText().toString());
        TextView button = profile.findViewById(R.id.vh_personal_edit_tv);
        assertEquals("关注", button.getText().toString());
        assertTrue(profile.findViewById(R.id.vh_personal_edit_iv).isShown());
        profile.findViewById(R.id.vh_personal_edit_rl).performClick();
        waitFor(() -> button.getText().toString().equals("已关注"));
        assertEquals(1, App.api.getAttentions(null, null, 20, me.userid).blockingFirst().getData().getList().size());
        profile.findViewById(R.id.vh_personal_edit_rl).performClick();
        // Unfollowing asks for confirmation first; the dialog_personal_follow_success button
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_personal_follow_success).performClick();
        waitFor(() -> button.getText().toString().equals("关注"));
        assertEquals(0, App.api.getAttentions(null, null, 20, me.userid).blockingFirst().getData().getList().size());
    }

    @Test
    public void profileOfAnUnknownUserClosesAndFollowingNeedsLogin() {
        // A profile opened for id 99999 must finish on its own; the wait covers the failed load.
        PersonalActivity missing = profileOf("99999");
        waitFor(missing::isFinishing);
        UserResponse other = loggedIn();
        // clear() drops the current user, so the follow button on another user's profile must lead
        // to LoginActivity.
        UserInfoManager.get().clear();
        PersonalActivity profile = profileOf(other.userid);
        waitFor(() -> shows(profile, other.nickname));
        profile.findViewById(R.id.vh_personal_edit_rl).performClick();
        next(profile, LoginActivity.class);
    }

    @Test
    public void changeAvatarFromTheGallery() throws Exception {
        UserResponse me = loggedIn();
        PersonalActivity profile = ownProfile();
        PersonalEditActivity edit = editor(profile);
        // The gallery source needs read storage permission and must start an ACTION_PICK request.
        Intent pick = choosePhoto(edit, R.id.personal_edit_head, R.id.selectpic, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png"));
        // The picked file's Uri comes back as the result data, as a gallery would return it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The locally stored avatar becomes the picked file's path, and the server's avatar must
        // then hold an uploads/ path.
        waitFor(() -> picture.getAbsolutePath().equals(UserInfoManager.get().getUserAvatar()));
        assertNotNull(((ImageView) edit.findViewById(R.id.personal_edit_head)).getDrawable());
        assertTrue(serverUser(me).avatar.contains("uploads/"));
    }

    @Test
    public void changeAvatarWithTheCamera() throws Exception {
        // the camera's folder, as a fresh start of the app computes it (this JVM keeps an earlier test's)
        LhjUtlis.SDPATH = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath() + "/";
        // SDPATH is set just above so the camera file written below is where the editor looks for
        // it.
        UserResponse me = loggedIn();
        PersonalEditActivity edit = editor(ownProfile());
        // The camera needs both camera and write storage permissions, and the capture intent must
        // name an output target in EXTRA_OUTPUT.
        Intent capture = choosePhoto(edit, R.id.personal_edit_head, R.id.takepic, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // headTemp.jpg under SDPATH is written before the result arrives; its contents are PNG
        // data under a .jpg name.
        File photo = png(new File(LhjUtlis.SDPATH + "headTemp.jpg"));
        // A camera result carries no data intent, so the editor must use the file it named as the
        // output.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> photo.getAbsolutePath().equals(UserInfoManager.get().getUserAvatar()));
        assertTrue(serverUser(me).avatar.contains("uploads/"));
    }

    @Test
    public void coverIsOnlyPreviewedAndGalleryFailuresAreShown() throws Exception {
        UserResponse me = loggedIn();
        PersonalEditActivity edit = editor(ownProfile());
        Intent pick = choosePhoto(edit, R.id.personal_edit_cover, R.id.selectpic, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png"));
        // Picking a cover only shows it in the cover view; the server's avatar stays empty, so
        // nothing was uploaded.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        assertNotNull(((ImageView) edit.findViewById(R.id.personal_edit_cover_iv)).getDrawable());
        assertEquals("", serverUser(me).avatar);
        Intent again = choosePhoto(edit, R.id.personal_edit_head, R.id.selectpic, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A result whose intent has no data Uri must give the 获取相册文件失败 toast.
        shadowOf(edit).receiveResult(again, Activity.RESULT_OK, new Intent());
        assertEquals("获取相册文件失败", toast());
        // With read permission denied, answerDexter(false) refuses the permission request, and the
        // editor must show a dialog naming the needed permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.personal_edit_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectpic).performClick();
        answerDexter(false);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "需要读取相册权限"));
    }

    @Test
    public void coverPickedWhileTheEditorIsRecreatedStaysTheCover() throws Exception {
        UserResponse me = loggedIn();
        // The editor is built directly by a controller so it can be recreated while the gallery
        // pick is pending.
        ActivityController<PersonalEditActivity> editor = Robolectric.buildActivity(PersonalEditActivity.class).setup();
        choosePhoto(editor.get(), R.id.personal_edit_cover, R.id.selectpic, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover2.png"));
        // recreate() replaces the activity, and the pick result then goes to the new instance.
        PersonalEditActivity edit = editor.recreate().get();
        // The result is handed to the new instance directly with request code 11; it must still
        // end up in the cover view and not as an avatar upload.
        edit.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        assertNotNull(((ImageView) edit.findViewById(R.id.personal_edit_cover_iv)).getDrawable());
        assertEquals("", serverUser(me).avatar);
    }

    @Test
    public void saveANewNicknameKeepsTheIntroduction() {
        // introduced() first puts an introduction on the server, so the nickname save can be
        // checked for leaving it intact.
        UserResponse me = introduced("喜欢鸻鹬");
        PersonalActivity profile = ownProfile();
        PersonalEditActivity edit = editor(profile);
        PersonalEditWordsDataActivity words = words(edit, R.id.personal_edit_nick_name);
        assertTrue(shows(words, "修改昵称"));
        // The counter shows 16 before typing and 12 once the four characters of 小青脚鹬 are in, one
        // less per character.
        assertEquals("16", ((TextView) words.findViewById(R.id.personal_edit_words_num)).getText().toString());
        type(words, "小青脚鹬");
        assertEquals("12", ((TextView) words.findViewById(R.id.personal_edit_words_num)).getText().toString());
        // Answering success in the save dialog sends the nickname and closes the screen.
        answerSave(words, R.id.dialog_personal_save_success);
        waitFor(words::isFinishing);
        // settle() lets the editor and the profile beneath it refresh before both are checked for
        // the new name.
        settle();
        assertTrue(shows(edit, "小青脚鹬"));
        assertTrue(shows(profile, "小青脚鹬"));
        UserResponse saved = serverUser(me);
        assertEquals("小青脚鹬", saved.nickname);
        assertEquals("喜欢鸻鹬", saved.introduce);
    }

    @Test
    public void saveANewIntroduction() {
        UserResponse me = loggedIn();
        PersonalActivity profile = ownProfile();
        PersonalEditWordsDataActivity words = words(editor(profile), R.id.personal_edit_introduction);
        assertTrue(shows(words, "编辑简介"));
        // The introduction counter starts at 50.
        assertEquals("50", ((TextView) words.findViewById(R.id.personal_edit_words_num)).getText().toString());
        type(words, "周末去湿地");
        answerSave(words, R.id.dialog_personal_save_success);
        waitFor(words::isFinishing);
        settle();
        assertTrue(shows(profile, "周末去湿地"));
        UserResponse saved = serverUser(me);
        assertEquals("周末去湿地", saved.introduce);
        assertEquals(me.nickname, saved.nickname);
    }

    @Test
    public void emptyNicknameIsNotSentAndUnsavedEditsAreDropped() {
        UserResponse me = loggedIn();
        String nickname = me.nickname;
        PersonalEditActivity edit = editor(ownProfile());
        PersonalEditWordsDataActivity words = words(edit, R.id.personal_edit_nick_name);
        // Eighteen characters against a counter of 16 leave -2; the counter goes negative rather
        // than cutting the text.
        type(words, "一二三四五六七八九十一二三四五六七八");
        assertEquals("-2", ((TextView) words.findViewById(R.id.personal_edit_words_num)).getText().toString());
        // cancel keeps the screen open, while no drops the edit and closes it without saving.
        answerSave(words, R.id.dialog_personal_save_cancel);
        assertFalse(words.isFinishing());
        answerSave(words, R.id.dialog_personal_save_no);
        assertTrue(words.isFinishing());
        // A fresh words screen: saving an empty nickname still closes it, but the server keeps the
        // old nickname.
        PersonalEditWordsDataActivity empty = words(edit, R.id.personal_edit_nick_name);
        type(empty, "");
        answerSave(empty, R.id.dialog_personal_save_success);
        waitFor(empty::isFinishing);
        assertEquals(nickname, serverUser(me).nickname);
    }

    private static PersonalActivity ownProfile() {
        // Opens my own profile from a fresh main screen through the mine tab.
        MainActivity main = launch();
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.mine_personal).performClick();
        return next(main, PersonalActivity.class);
    }

    private static PersonalActivity profileOf(String userid) {
        // Starts the profile for any user id straight from an intent with the userid extra,
        // without going through the main screen.
        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("userid", userid)).setup().get();
        settle();
        return profile;
    }

    private static PersonalEditActivity editor(PersonalActivity profile) {
        profile.findViewById(R.id.vh_personal_edit_rl).performClick();
        return next(profile, PersonalEditActivity.class);
    }

    private static PersonalEditWordsDataActivity words(PersonalEditActivity edit, int field) {
        // The field tapped decides the mode of the words screen, as its titles 修改昵称 and 编辑简介 show.
        edit.findViewById(field).performClick();
        return next(edit, PersonalEditWordsDataActivity.class);
    }

    private static void type(Activity words, String text) {
        ((EditText) words.findViewById(R.id.personal_edit_words_ed)).setText(text);
    }

    /** Leaves by the title bar's back arrow and answers the save dialog. */
    private static void answerSave(Activity words, int answer) {
        words.findViewById(R.id.beam_title_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The save dialog must be showing after the back arrow, so a back press that skips it
        // fails here.
        assertTrue(dialog.isShowing());
        dialog.findViewById(answer).performClick();
        settle();
    }

    /** With the permissions granted, taps the picture, picks the dialog's source and returns the started picker. */
    private static Intent choosePhoto(Activity edit, int picture, int source, String... permissions) {
        // Permissions are granted before the tap, so choosing the source goes straight to starting
        // the picker, which getNextStartedActivityForResult must then find.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        edit.findViewById(picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        settle();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull(started);
        return started.intent;
    }

    private static int films(PersonalActivity profile) {
        for (androidx.fragment.app.Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalBirdfilmFragment) {
                return ((PersonalBirdfilmFragment) f).getListView().getRecyclerView().getAdapter().getItemCount();
            }
        }
        // -1 signals that no PersonalBirdfilmFragment is attached, which a wait for a real count
        // keeps waiting through.
        return -1;
    }

    private static UserResponse introduced(String introduce) {
        UserResponse me = loggedIn();
        Map<String, Object> m = new HashMap<>();
        m.put("userid", me.userid);
        m.put("introduce", introduce);
        // The server is updated first, and the returned object is given the same introduction so
        // callers can compare against it.
        App.api.updateUser(m).blockingFirst();
        me.introduce = introduce;
        return me;
    }

    private static UserResponse serverUser(UserResponse u) {
        Map<String, Object> m = new HashMap<>();
        m.put("userid", u.userid);
        // Reads the user as the server holds it now, the source that save and upload checks
        // compare against.
        return App.api.getUserInfo(m).blockingFirst().getData();
    }

    private static File png(File file) throws Exception {
        // Parent folders are created first so the write also works in a folder that does not exist
        // yet; the image is a blank 8 by 8 RGB PNG.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
