/*
 * Launches the main activity, waits for the first tab's screen, then clicks the other four tabs in
 * turn, settling after each click and checking for a text that only that screen shows.
 */
package com.solbetor.birdapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** The start: the app launches against the server stand-in and each of the five tabs shows its screen. */
public class StartTest extends AppTestBase {
    @Test
    public void eachTabShowsItsScreen() {
        MainActivity main = launch();
        waitFor(() -> shows(main, "更多精选"));
        main.findViewById(R.id.main_tab_community).performClick();
        settle();
        assertTrue(shows(main, "最新"));
        main.findViewById(R.id.main_tab_publish).performClick();
        settle();
        int day = Calendar.getInstance().get(Calendar.DATE);
        // The publish screen should show today's day of the month padded to two digits, so the 7th
        // gives "07" and the 23rd gives "23".
        assertTrue(shows(main, (day < 10 ? "0" : "") + day));
        main.findViewById(R.id.main_tab_illustrations).performClick();
        settle();
        assertTrue(shows(main, "全部分类"));
        main.findViewById(R.id.main_tab_mine).performClick();
        settle();
        assertTrue(shows(main, "去登录"));
        assertTrue(!shows(main, "更多精选"));
    }
}
