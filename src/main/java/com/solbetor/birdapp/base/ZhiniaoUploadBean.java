/*
 * Plain holder of an upload's ids, image URLs and result id.
 */
package com.solbetor.birdapp.base;

public class ZhiniaoUploadBean {
        public int up_id;
        public String img_id;
        public String img_url;
        public String img_url_thumb;

        public String resultid;
}
