/*
 * Declares the app's HTTP API as a Retrofit interface: each method maps to one POST path relative
 * to BASE_URL and returns an RxJava Observable whose payload is wrapped in HttpResult, with paged
 * lists further wrapped in DataList. Form-encoded methods send their arguments as @Field pairs or
 * as a caller-built @FieldMap, and the @Multipart methods send RequestBody parts for image
 * uploads. Retrofit builds the implementation at runtime, and with an RxJava call adapter no
 * request goes out until the returned Observable is subscribed. Several paths are declared twice,
 * once with fixed named fields and once with a free-form map.
 */
package com.solbetor.birdapp.base.https.api;

import com.solbetor.birdapp.base.UploadImgBean;
import com.solbetor.birdapp.base.ZhiniaoCheckBean;
import com.solbetor.birdapp.base.ZhiniaoUploadBean;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.bean.AtlasDetailBean;
import com.solbetor.birdapp.bean.Attention;
import com.solbetor.birdapp.bean.BannerInfo;
import com.solbetor.birdapp.bean.BirdRecordBean;
import com.solbetor.birdapp.bean.FanBean;
import com.solbetor.birdapp.bean.FormBean;
import com.solbetor.birdapp.bean.IdaesBean;
import com.solbetor.birdapp.bean.LikeBean;
import com.solbetor.birdapp.bean.NeabyBirdBean;
import com.solbetor.birdapp.bean.ObservationPostDetail;
import com.solbetor.birdapp.bean.ObservationSearchDetail;
import com.solbetor.birdapp.bean.ObservationUser;
import com.solbetor.birdapp.bean.PostBean;
import com.solbetor.birdapp.bean.PostDetailBean;
import com.solbetor.birdapp.bean.ReviewBean;
import com.solbetor.birdapp.bean.SearchBirdfilm;
import com.solbetor.birdapp.bean.SearchIllstrations;
import com.solbetor.birdapp.bean.SearchUser;
import com.solbetor.birdapp.bean.ShiniaoBean;
import com.solbetor.birdapp.bean.UserResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface TestFragmentService {
    String BASE_URL = "https://api.birdapp.example/";

    //获取讨论列表
    @FormUrlEncoded
    @POST("bbs/getPosts")
    Observable<HttpResult<DataList<PostBean>>> getPostList(@FieldMap Map<String, Object> map);

    //图鉴的用户列表
    @FormUrlEncoded
    @POST("user/getUserList")
    Observable<HttpResult<DataList<UserResponse>>> getUserList(@FieldMap Map<String, Object> map);

    /**
     * Uses the same user/getUserList path as getUserList but sends only nickname, page and size,
     * and decodes the items as SearchUser instead of UserResponse; page and size are int, so they
     * are always sent.
     */
    @FormUrlEncoded
    @POST("user/getUserList")
    Observable<HttpResult<DataList<SearchUser>>> getUserDataList(@Field("nickname") String nickname, @Field("page") int page, @Field("size") int size);

    //解绑第三方接口
    @FormUrlEncoded
    @POST("user/unBindThirtParty")
    Observable<HttpResult<String>> unBindThirtParty(@Field("userid") String userid, @Field("oauthtype") String oauthtype);

    //关注或取关
    @FormUrlEncoded
    @POST("user/attention")
    Observable<HttpResult<String>> attention(@Field("userid") String userid, @Field("to_userid") String to_userid);

    /**
     * Takes the same two fields as attention on a separate path, so the caller chooses which
     * direction to send rather than sending one toggle request.
     */
    @FormUrlEncoded
    @POST("user/unAttention")
    Observable<HttpResult<String>> unAttention(@Field("userid") String userid, @Field("to_userid") String to_userid);


    //发私信
    @FormUrlEncoded
    @POST("user/sendMsg")
    Observable<HttpResult<String>> sendMsg(@Field("userid") String userid, @Field("to_userid") String to_userid, @Field("content") String content);

    //评论列表
    @FormUrlEncoded
    @POST("bbs/getReviews")
    Observable<HttpResult<DataList<ReviewBean>>> getReviews(@Field("to_userid") String to_userid, @Field("page") String page, @Field("size") int size, @Field("postid") String postid, @Field("userid") String userid, @Field("status") String status);

    //我点赞的列表
    @FormUrlEncoded
    @POST("bbs/getLikes")
    Observable<HttpResult<DataList<LikeBean>>> getLikes(@Field("post_userid") String post_userid, @Field("userid") String userid, @Field("page") String page, @Field("size") String size);

    //点赞讨论的用户
    @FormUrlEncoded
    @POST("bbs/getPostLikes")
    Observable<HttpResult<DataList<LikeBean>>> getPostLikes(@Field("postid") String postid, @Field("page") String page, @Field("size") String size);

    //点赞或取消
    @FormUrlEncoded
    @POST("bbs/like")
    Observable<HttpResult<String>> like(@Field("postid") String postid, @Field("userid") String userid);

    /**
     * Takes the same postid and userid fields as like on a different path, so the caller must know
     * the current like state to pick between the two.
     */
    @FormUrlEncoded
    @POST("bbs/unLike")
    Observable<HttpResult<String>> unLike(@Field("postid") String postid, @Field("userid") String userid);

    //收藏或取消
    @FormUrlEncoded
    @POST("bbs/collect")
    Observable<HttpResult<String>> collect(@Field("postid") String postid, @Field("userid") String userid);

    /**
     * Pairs with collect the way unLike pairs with like: the fields are identical and only the
     * path differs.
     */
    @FormUrlEncoded
    @POST("bbs/unCollect")
    Observable<HttpResult<String>> unCollect(@Field("postid") String postid, @Field("userid") String userid);

    //评论讨论
    @FormUrlEncoded
    @POST("bbs/review")
    Observable<HttpResult<String>> review(@Field("content") String content, @Field("postid") String postid, @Field("userid") String userid);

    //获取关注列表
    @FormUrlEncoded
    @POST("user/getAttentions")
    Observable<HttpResult<DataList<Attention>>> getAttentions(@Field("search") String search, @Field("page") Integer page, @Field("size") int size, @Field("userid") String userid);

    //发帖
    @FormUrlEncoded
    @POST("bbs/post")
    Observable<HttpResult<String>> post(@FieldMap Map<String, Object> params);


    //添加用户
    @FormUrlEncoded
    @POST("user/addUser")
    Observable<HttpResult<UserResponse>> addUser(@Field("phone") String phone, @Field("password") String password, @Field("safecode") String safecode);

    //发送验证码
    @FormUrlEncoded
    @POST("common/sentVerifyCode")
    Observable<HttpResult<String>> sentVerifyCode(@Field("type") int type, @Field("phone") String phone);

    //更新用户信息
    @FormUrlEncoded
    @POST("user/updateUser")
    Observable<HttpResult<String>> updateUser(@FieldMap Map<String, Object> params);

    //修改密码
    @FormUrlEncoded
    @POST("user/changePassword")
    Observable<HttpResult<String>> changePassword(@Field("phone") String phone, @Field("safecode") String safecode, @Field("new_password") String new_password);

    //绑定第三方
    @FormUrlEncoded
    @POST("user/bindThirtParty")
    Observable<HttpResult<String>> bindThirtParty(@FieldMap Map<String, Object> params);

    //获取关注列表
    @FormUrlEncoded
    @POST("user/getAttentions")
    Observable<HttpResult<DataList<Attention>>> getAttentions(@FieldMap Map<String, Object> params);

    //获取用户信息
    @FormUrlEncoded
    @POST("user/getUserInfo")
    Observable<HttpResult<UserResponse>> getUserInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/getFans")
    Observable<HttpResult<DataList<FanBean>>> getFans(@FieldMap Map<String, Object> params);

    /**
     * 首页轮播页数据接口
     */
    @POST("common/getSlideData")
    Observable<HttpResult<List<BannerInfo>>> getSlideData();

    /**
     * 上传照片
     */
    @Multipart
    @POST("common/uploadImg")
    Observable<HttpResult<UploadImgBean>> uploadImg(@PartMap Map<String, RequestBody> params);

    /**
     * Uses the same upload path as uploadImg but sends one prebuilt MultipartBody.Part, which
     * carries its own form-data name and filename, instead of a map of named RequestBody parts.
     */
    @Multipart
    @POST("common/uploadImg")
    Observable<HttpResult<UploadImgBean>> uploadImg2(@Part MultipartBody.Part imgList);

    /**
     * 知鸟上传图片识别
     */
    @Multipart
    @POST("shiniao/zhiniao_upload")
    Observable<HttpResult<ZhiniaoUploadBean>> zhiniaoUpload(@Part("userid") RequestBody userid, @Part("sys") RequestBody sys, @Part MultipartBody.Part file);

    /**
     * 检查知鸟接口操作的结果
     */
    @FormUrlEncoded
    @POST("shiniao/zhiniao_check")
    Observable<HttpResult<List<ZhiniaoCheckBean>>> zhiniaoCheck(@Field("resultid") String resultid, @Field("up_id") int up_id, @Field("sys") String sys);

    //不常见关键字或者类型列表
    @POST("atlas/uncommon_keys")
    Observable<HttpResult<Map<String, List<String>>>> uncommonKeys();

    //联想关键字
    @FormUrlEncoded
    @POST("atlas/getMindkeys")
    Observable<HttpResult<List<String>>> getMindkeys(@Field("search") String search, @Field("num") String num);


    //获取搜索热词
    @POST("atlas/hot_keys")
    Observable<HttpResult<List<String>>> hotAtlas();

    @POST("user/hot_keys")
    Observable<HttpResult<List<String>>> hotUsers();

    /**
     * Together with atlas/hot_keys and user/hot_keys, each search domain's hot keywords come from
     * its own parameterless call.
     */
    @POST("observation/hot_keys")
    Observable<HttpResult<List<String>>> hotObservations();

    //按类别获取申请条目
    @FormUrlEncoded
    @POST("atlas/getForms")
    Observable<HttpResult<List<FormBean>>> getForms(@Field("kind_id") Integer kind_id);

    @FormUrlEncoded
    @POST("atlas/getIdaes")
    Observable<HttpResult<List<IdaesBean>>> getIdaes(@Field("form_id") String form_id, @Field("kind_id") String kind_id);

    //按关键字搜索返回明细列表
    @FormUrlEncoded
    @POST("atlas/search")
    Observable<HttpResult<List<SearchBirdfilm>>> atlasSearch(@FieldMap Map<String, Object> params);

    /**
     * Accepts whatever field set the caller builds, whereas the overload below always sends
     * exactly search, page and size.
     */
    @FormUrlEncoded
    @POST("article/listArticle")
    Observable<HttpResult<DataList<SearchIllstrations>>> listArticle(@FieldMap Map<String, Object> params);

    /**
     * Java picks between the two listArticle overloads at compile time by parameter list; for
     * example listArticle("egret", 1, 20) posts search=egret, page=1 and size=20.
     */
    @FormUrlEncoded
    @POST("article/listArticle")
    Observable<HttpResult<DataList<SearchIllstrations>>> listArticle(@Field("search") String search, @Field("page") int page, @Field("size") int size);


    //图鉴明细
    @FormUrlEncoded
    @POST("atlas/detail")
    Observable<HttpResult<AtlasDetailBean>> getAtlasDetail(@Field("id") int id);

    //知鸟观察上的已认别的列表
    @FormUrlEncoded
    @POST("shiniao/getUploads")
    Observable<HttpResult<DataList<ShiniaoBean>>> getUploads(@Field("userid") String userid, @Field("page") String page, @Field("size") String size);

    //通过鸟ID、起始日期、结束日期取得自己上传的列表
    @FormUrlEncoded
    @POST("shiniao/searchByMonth")
    Observable<HttpResult<DataList<BirdRecordBean>>> searchByMonth(@Field("sid") String sid, @Field("mode") String mode, @Field("start_time_start") String start_time_start, @Field("start_time_end") String start_time_end, @Field("page") String page, @Field("size") String size);

    //按月取得上传的列表
    @FormUrlEncoded
    @POST("shiniao/searchByMonth")
    Observable<HttpResult<DataList<NeabyBirdBean>>> searchByMonth(@FieldMap Map<String, Object> params);

    //发布
    @FormUrlEncoded
    @POST("observation/ob_post")
    Observable<HttpResult<String>> obPost(@FieldMap Map<String, Object> params);

    //观察列表
    @FormUrlEncoded
    @POST("observation/searchDetail")
    Observable<HttpResult<DataList<ObservationSearchDetail>>> searchDetail(@FieldMap Map<String, Object> params);

    //观察列表详情
    @FormUrlEncoded
    @POST("observation/ob_detail")
    Observable<HttpResult<ObservationPostDetail>> obDetail(@Field("id") String id);

    //编辑
    @FormUrlEncoded
    @POST("observation/ob_edit")
    Observable<HttpResult<String>> obEdit(@FieldMap Map<String, Object> params);

    /**
     * Returns paged observation records for one user, decoded into ObservationUser, with all
     * filters taken from the map.
     */
    @FormUrlEncoded
    @POST("observation/searchByUser")
    Observable<HttpResult<DataList<ObservationUser>>> searchByUser(@FieldMap Map<String, Object> params);

    /**
     * Pages of NeabyBirdBean, the same item type as searchByProvince and the map form of
     * searchByMonth, so these queries share one item model.
     */
    @FormUrlEncoded
    @POST("observation/nearbyBirds")
    Observable<HttpResult<DataList<NeabyBirdBean>>> nearbyBirds(@FieldMap Map<String, Object> params);

    /**
     * province_code, city_code and size are primitives and always sent, while page is a nullable
     * Integer that Retrofit drops when it is null.
     */
    @FormUrlEncoded
    @POST("observation/searchByProvince")
    Observable<HttpResult<DataList<NeabyBirdBean>>> searchByProvince(@Field("province_code") int province_code, @Field("city_code") int city_code, @Field("page") Integer page, @Field("size") int size);

    /**
     * The map form of the same path decodes to the same NeabyBirdBean pages as the fixed-field
     * overload above.
     */
    @FormUrlEncoded
    @POST("observation/searchByProvince")
    Observable<HttpResult<DataList<NeabyBirdBean>>> searchByProvince(@FieldMap Map<String, Object> params);


    /**
     * Decodes into BirdRecordBean, like the fixed-field searchByMonth, rather than the
     * NeabyBirdBean used by the other observation searches.
     */
    @FormUrlEncoded
    @POST("observation/searchByBird")
    Observable<HttpResult<DataList<BirdRecordBean>>> searchByBird(@FieldMap Map<String, Object> params);


    //关注发言
    @FormUrlEncoded
    @POST("bbs/getAttentionsPosts")
    Observable<HttpResult<DataList<PostBean>>> getAttentionsPosts(@FieldMap Map<String, Object> params);

    //收藏列表
    @FormUrlEncoded
    @POST("bbs/getCollects")
    Observable<HttpResult<DataList<PostBean>>> getCollects(@Field("status") Integer status, @Field("page") Integer page, @Field("size") Integer size, @Field("userid") String userid);

    //讨论详情
    @FormUrlEncoded
    @POST("bbs/getPostDetail")
    Observable<HttpResult<PostDetailBean>> getPostDetail(@Field("userid") String userid, @Field("postid") String postid);

    //修改讨论
    @FormUrlEncoded
    @POST("bbs/updatePostDetail")
    Observable<HttpResult<String>> updatePostDetail(@FieldMap Map<String, Object> params);
}
