package com.solbetor.birdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.desmond.citypicker.ui.CityPickerActivity;
import com.solbetor.birdapp.ui.homepage.activity.NearbyBirdActivity;
import com.solbetor.birdapp.ui.homepage.activity.SearchBirdfilmResultActivity;
import com.solbetor.birdapp.ui.homepage.findbird.FindByBirdActivity;
import com.solbetor.birdapp.ui.illustrations.activity.BannerFullScreenActivity;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsAllSortActivity;
import com.solbetor.birdapp.ui.illustrations.activity.IllustrationsDetailActivity;
import com.solbetor.birdapp.view.BirdSearchView;

/** Jobs 29 (the atlas tab), 30 (the species page) and 6 (nearby birds, both modes). */
public class AtlasJobsTest extends AppTestBase {

    /** Job 29 → 30 → 6: 全部分类 shows forms and their groups; a bird opens its page, 更多 the group's birds; an empty group shows none. */
    @Test
    public void allSortShowsGroupsOpensSpeciesAndGroupMore() {
        MainActivity main = launch();
        main.findViewById(R.id.main_tab_illustrations).performClick();
        settle();
        main.findViewById(R.id.illustration_all_sort_ll).performClick();
        IllustrationsAllSortActivity sort = next(main, IllustrationsAllSortActivity.class);
        waitFor(() -> shows(sort, "鸭科(2种)"));
        assertTrue(shows(sort, "雁形目") && shows(sort, "鸳鸯") && shows(sort, "绿头鸭"));
        click(sort, "雀形目");
        waitFor(() -> shows(sort, "鸦科(2种)"));
        assertTrue(shows(sort, "喜鹊") && !shows(sort, "鸭科"));

        click(sort, "喜鹊");
        IllustrationsDetailActivity detail = next(sort, IllustrationsDetailActivity.class);
        waitFor(() -> shows(detail, "Pica serica"));
        assertTrue(shows(detail, "喜鹊") && shows(detail, "鸟纲 > 雀形目 > 鸦科") && shows(detail, "相似鸟种："));

        View row = find(sort.getWindow().getDecorView(), "鸦科(2种)");
        while (row.findViewById(R.id.text_title_more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.text_title_more).performClick();
        NearbyBirdActivity group = next(sort, NearbyBirdActivity.class);
        waitFor(() -> shows(group, "红嘴蓝鹊"));
        assertTrue(shows(group, "鸦科") && shows(group, "喜鹊") && !shows(group, "麻雀") && !shows(group, "附近的鸟"));

        // a group with no birds, in a row last bound to a group of 雀形目, shows no birds and opens nothing
        click(sort, "佛法僧目");
        waitFor(() -> shows(sort, "蜂虎科(0种)"));
        View empty = row(sort, "蜂虎科(0种)");
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.recycler_inner)).getChildCount());
        empty.findViewById(R.id.text_title_more).performClick();
        assertEquals(null, shadowOf(sort).getNextStartedActivity());
    }

    /** Jobs 30 (from the home banner) and 6 → 30: 附近的鸟 更多 lists the located province's birds; the header's city picker reloads it. */
    @Test
    public void nearbyBirdsFollowTheCityPicker() {
        loggedIn();
        MainActivity main = launch();
        waitFor(() -> shows(main, "黑脸琵鹭") && first(main.findViewById(R.id.vh_homepage_banner), ImageView.class) != null);
        first(main.findViewById(R.id.vh_homepage_banner), ImageView.class).performClick();
        IllustrationsDetailActivity banner = next(main, IllustrationsDetailActivity.class);
        waitFor(() -> shows(banner, "鸟纲 > "));
        main.findViewById(R.id.vh_homepage_bird_more).performClick();
        NearbyBirdActivity nearby = next(main, NearbyBirdActivity.class);
        waitFor(() -> shows(nearby, "黑脸琵鹭"));
        assertTrue(shows(nearby, "附近的鸟") && shows(nearby, "福州市") && shows(nearby, "白头鹎"));

        nearby.findViewById(R.id.vh_location_rl).performClick();
        pickCity(next(nearby, CityPickerActivity.class), "杭州");
        waitFor(() -> shows(nearby, "小䴙䴘"));
        assertTrue(shows(nearby, "杭州市") && shows(nearby, "鸳鸯") && !shows(nearby, "白头鹎"));

        click(nearby, "鸳鸯");
        IllustrationsDetailActivity detail = next(nearby, IllustrationsDetailActivity.class);
        waitFor(() -> shows(detail, "Aix galericulata"));
        assertTrue(shows(detail, "观测于浙江省"));
    }

    /** Job 29 搜索 → 30: a typed name finds the species; its picture opens full screen. */
    @Test
    public void atlasSearchOpensSpeciesAndItsPicture() {
        MainActivity main = launch();
        main.findViewById(R.id.main_tab_illustrations).performClick();
        settle();
        main.findViewById(R.id.illusration_search).performClick();
        FindByBirdActivity search = next(main, FindByBirdActivity.class);
        assertTrue(shows(search, "搜索图鉴"));
        SearchBirdfilmResultActivity results = search(search, "普通翠鸟");
        click(results.findViewById(R.id.item_search_result_birdfilm_tv));
        IllustrationsDetailActivity detail = next(results, IllustrationsDetailActivity.class);
        waitFor(() -> shows(detail, "Alcedo atthis"));
        assertTrue(shows(detail, "IUCN：LC"));

        detail.findViewById(R.id.detail_picture).performClick();
        BannerFullScreenActivity full = next(detail, BannerFullScreenActivity.class);
        assertTrue(shows(full, "1 / 1") && shows(full, "摄影：图鉴"));
    }

    /** Job 30's failure: an id the atlas lacks shows the server's message and closes the page. */
    @Test
    public void unknownSpeciesClosesThePage() {
        MainActivity main = launch();
        IllustrationsDetailActivity.startSelf(main, 999);
        IllustrationsDetailActivity detail = next(main, IllustrationsDetailActivity.class);
        waitFor(detail::isFinishing);
        assertEquals("图鉴不存在", toast());
    }

    // ---- helpers shared by this test classes

    @SuppressWarnings("unchecked")
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the keyword into the bird search box and submits it with the keyboard's search key. */
    static SearchBirdfilmResultActivity search(FindByBirdActivity page, String key) {
        EditText box = ((BirdSearchView) page.findViewById(R.id.bird_searchView)).getSearchEditView();
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchBirdfilmResultActivity results = next(page, SearchBirdfilmResultActivity.class);
        waitFor(() -> results.findViewById(R.id.item_search_result_birdfilm_tv) != null);
        return results;
    }

    /** Types the name into the city picker's search box and taps the one city it leaves. */
    static void pickCity(CityPickerActivity picker, String name) {
        View root = picker.getWindow().getDecorView();
        first(root, EditText.class).setText(name);
        ListView list = first(root, ListView.class);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
    }
}
