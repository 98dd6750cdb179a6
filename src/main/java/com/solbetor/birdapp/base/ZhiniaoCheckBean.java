/*
 * Holds a result: a list of candidate species with id, score, names and picture in res, and in
 * info a box, score and id.
 */
package com.solbetor.birdapp.base;

import java.util.List;

public class ZhiniaoCheckBean {

    public List<Res> res;
    public Info info;

    public static class Info {
        public Box box;
        public String score;
        public int sid;
    }

    /**
     * Two corners given as integers, (x1, y1) and (x2, y2).
     */
    public static class Box {
        public int x1;
        public int y1;
        public int x2;
        public int y2;
    }

    public static class Res {
        public int species_id;
        public String score;
        public String py_name;
        public String name;
        public String en_name;
        public String pic;
        public String sci_name;
    }
}
