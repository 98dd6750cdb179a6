/*
 * Wraps an uploaded image's URL, id and thumbnail URL.
 */
package com.solbetor.birdapp.base;

public class UploadImgBean {

    public UploadFile file;

    public class UploadFile {
        public String img_url;
        public String img_id;
        public String img_url_thumb;
    }

    @Override
    public String toString() {
        // Expects file to be non-null before calling.
        return "url: " + file.img_url + ",thumb:" + file.img_url_thumb;
    }

}
