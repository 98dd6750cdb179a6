/*
 * Keeps two recent-search histories, one for birds and one for users. Each is stored as a
 * comma-joined string saved through SPHelp under its own key. Adding a key moves it to the front,
 * drops any earlier copy and caps the history at 12 entries. The singleton loads both strings
 * once, when it is first created.
 */
package com.solbetor.birdapp.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryHelper {
    private static HistoryHelper historyHelper;
    private String birdSearch = (String) SPHelp.getAppParam("search_bird", "");
    private String usrSearch = (String) SPHelp.getAppParam("search_usr", "");

    public static HistoryHelper getInstance() {
        if (null == historyHelper) {
            historyHelper = new HistoryHelper();
        }
        return historyHelper;
    }

    private HistoryHelper() {
    }

    public List<String> addBird(String key) {

        // The leading comma lets the first entry match ",key,", so an old copy is removed
        // anywhere: "b,a," plus "a" gives ",b,a," then "b," then "a,b,".
        birdSearch = ("," + birdSearch).replace("," + key + ",", ",").substring(1);
        birdSearch = key + "," + birdSearch;
        filterBird(12);
        SPHelp.setAppParam("search_bird", birdSearch);
        return getBirdList();
    }

    private void filterBird(int size) {
        // split drops the trailing empty string, so "a,b," has two entries; those at index size
        // and beyond are removed by value, one by one.
        String[] entries = birdSearch.split(",");
        if (entries.length > size) {
            for (int i = size; i < entries.length; i++) {
                birdSearch = ("," + birdSearch).replace("," + entries[i] + ",", ",").substring(1);
            }
        }
    }

    public List<String> getBirdList() {
        List<String> list;
        if (!TextUtils.isEmpty(birdSearch)) {
            // The trailing comma yields no empty element, so "a,b," gives [a, b]. The list from
            // Arrays.asList has a fixed size.
            list = Arrays.asList(birdSearch.split(","));
        } else {
            list = new ArrayList<>();
        }
        return list;

    }

    public void clearBirdList() {
        birdSearch = "";
        SPHelp.setAppParam("search_bird", birdSearch);
    }

    /**
     * Follows the same move-to-front, dedupe and 12-entry cap as addBird, applied to the user
     * history and its own saved key.
     */
    public List<String> addUsr(String key) {
        usrSearch = ("," + usrSearch).replace("," + key + ",", ",").substring(1);
        usrSearch = key + "," + usrSearch;
        filterUsr(12);
        SPHelp.setAppParam("search_usr", usrSearch);
        return getUsrList();
    }

    private void filterUsr(int size) {
        String[] entries = usrSearch.split(",");
        if (entries.length > size) {
            for (int i = size; i < entries.length; i++) {
                usrSearch = ("," + usrSearch).replace("," + entries[i] + ",", ",").substring(1);
            }
        }
    }

    public List<String> getUsrList() {
        List<String> list;
        if (!TextUtils.isEmpty(usrSearch)) {
            list = Arrays.asList(usrSearch.split(","));
        } else {
            list = new ArrayList<>();
        }
        return list;

    }

    public void clearUsrList() {
        usrSearch = "";
        SPHelp.setAppParam("search_usr", usrSearch);
    }

}
