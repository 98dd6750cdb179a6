/*
 * Sends forum requests for posts, likes, favourites and reviews to the shared service through
 * BaseModel's addFlatMap. Callbacks are typed on the payload, such as String or a DataList page.
 * Create, update and delete all send a flat key-value map. post chooses between create and update
 * by whether the bean has a postid. deletePost reuses the create endpoint with status "3". Post
 * list queries leave out filters that are null or empty.
 */
package com.solbetor.birdapp.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.pelronex.frame.rx.RxManager;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.bean.LikeBean;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.bean.PostDetailBean;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.model.base.BaseModel;
import com.solbetor.birdapp.model.base.CallBack;
import com.solbetor.birdapp.view.timeselector.TextUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Post, like, favourite and review requests; note that the like, favourite and detail methods
 * take userid before postid.
 */
public class BbsModel extends BaseModel {

    public BbsModel(RxManager rxManager) {
        super(rxManager);
    }

    public void collect(String userid, String postid, CallBack<String> callBack) {
        // The service is called with postid first, so the two ids are swapped here; the same holds
        // for unCollect, like and unLike.
        addFlatMap(service.collect(postid, userid), callBack);
    }

    public void unCollect(String userid, String postid, CallBack<String> callBack) {
        addFlatMap(service.unCollect(postid, userid), callBack);

    }

    public void like(String userid, String postid, CallBack<String> callBack) {
        addFlatMap(service.like(postid, userid), callBack);

    }

    public void unLike(String userid, String postid, CallBack<String> callBack) {
        addFlatMap(service.unLike(postid, userid), callBack);

    }

    //点赞--取消点赞
    public void likeBbs(int isLike, String userid, String postid, CallBack<String> callBack) {
        // isLike is the current state: 0 sends a like, and any other value sends an unlike.
        // Example: isLike 1 removes the like.
        Observable<HttpResult<String>> observable = isLike == 0 ? service.like(postid, userid) : service.unLike(postid, userid);
        addFlatMap(observable, callBack);

    }

    //发帖
    public void post(PostDetailBean bbs, CallBack<String> callBack) {
        Map<String, Object> map = new HashMap<>();
        // postid is sent only when present. The same test later picks updatePostDetail over post,
        // so a bean without a postid creates a new post.
        if (!TextUtils.isEmpty(bbs.postid))
            map.put("postid", bbs.postid);
        map.put("userid", bbs.userid);
        map.put("address", bbs.address);
        map.put("lat", bbs.lat);
        map.put("lng", bbs.lng);

        String key;
        // Images are flattened into indexed keys. Example: two images give imgs[0][url] and
        // imgs[1][url], plus imgs[i][desc] and imgs[i][exif] only where those are non-empty.
        // bbs.imgs must not be null.
        for (int i = 0; i < bbs.imgs.size(); i++) {
            PostDetailBean.ImgInfo img = bbs.imgs.get(i);
            key = "imgs[" + i + "][url]";
            map.put(key, img.url);

            if (!TextUtils.isEmpty(img.desc))
                map.put("imgs[" + i + "][desc]", img.desc);
            if (!TextUtils.isEmpty(img.exif))
                map.put("imgs[" + i + "][exif]", img.exif);
        }

        // Without a title, the first image's description is used as one. If that is empty as well,
        // no title key is sent.
        if (!TextUtils.isEmpty(bbs.title)) {
            map.put("title", bbs.title);
        } else {
            if (!bbs.imgs.isEmpty() && !TextUtil.isEmpty(bbs.imgs.get(0).desc)) {
                map.put("title", bbs.imgs.get(0).desc);
            }
        }

        // userid, address, lat, lng and shooting_time are put even when null, unlike the optional
        // keys above.
        map.put("shooting_time", bbs.shooting_time);

        if (TextUtils.isEmpty(bbs.postid))
            addFlatMap(service.post(map), callBack);
        else
            addFlatMap(service.updatePostDetail(map), callBack);

    }

    /**
     * 删除帖子
     * status=0 草稿
     * 1已发布
     * 2已审核（推荐）
     * 3删除
     */
    public void deletePost(String postid, CallBack<String> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("postid", postid);
        // By the status list above, "3" marks the post deleted. The request goes through the same
        // service.post call used to create posts.
        map.put("status", "3");
        addFlatMap(service.post(map), callBack);
    }


    /**
     * status=0 草稿
     * 1已发布
     * 2已审核（推荐）
     * 3删除
     */
    public Observable<HttpResult<DataList<PostBean>>> getPosts(Integer recommended, String search, Integer status, Integer page, Integer size, String userid, String userids) {
        Map<String, Object> map = new HashMap<>();
        // Each filter is added only when non-null, or non-empty for strings, so the server sees
        // only the filters that were given.
        if (recommended != null)
            map.put("recommended", recommended);
        if (!TextUtils.isEmpty(search))
            map.put("search", search);
        if (status != null)
            map.put("status", status);
        if (page != null)
            map.put("page", page);
        if (size != null)
            map.put("size", size);
        if (!TextUtils.isEmpty(userid))
            map.put("userid", userid);
        if (!TextUtils.isEmpty(userids))
            map.put("userids", userids);
        return service.getPostList(map);
    }

    @SuppressLint("CheckResult")
    public void getPosts(Integer recommended, String search, Integer status, Integer page, Integer size, String userid, String userids, CallBack<DataList<PostBean>> callBack) {
        addFlatMap(getPosts(recommended, search, status, page, size, userid, userids), callBack);
    }


    public void getAttentionsPosts(String page, String size, String userid, CallBack<DataList<PostBean>> callBack) {
        Map<String, Object> map = new HashMap<>();
        // page and size are checked only for null, so empty strings are still sent. userid is
        // always put.
        if (page != null)
            map.put("page", page);
        if (size != null)
            map.put("size", size);
        map.put("userid", userid);
        addFlatMap(service.getAttentionsPosts(map), callBack);

    }

    /**
     * Ids are passed in the same order the service takes them, userid then postid, with no swap.
     */
    public void getPostDetail(String userid, String postid, CallBack<PostDetailBean> callBack) {
        addFlatMap(service.getPostDetail(userid, postid), callBack);

    }

    public void getReviews(String to_userid, String page, int size, String postid, String userid, String status, CallBack<DataList<ReviewBean>> callBack) {
        addFlatMap(service.getReviews(to_userid, page, size, postid, userid, status), callBack);

    }

    public void review(String content, String postid, String userid, CallBack<String> callBack) {
        addFlatMap(service.review(content, postid, userid), callBack);

    }

    public void getLikes(String post_userid, String userid, String page, String size, CallBack<DataList<LikeBean>> callBack) {
        addFlatMap(service.getLikes(post_userid, userid, page, size), callBack);

    }


    public void getPostLikes(String postid, String page, String size, CallBack<DataList<LikeBean>> callBack) {
        addFlatMap(service.getPostLikes(postid, page, size), callBack);

    }


}
