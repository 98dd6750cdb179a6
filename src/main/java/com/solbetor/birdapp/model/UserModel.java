/*
 * Wraps the user-related endpoints of the service inherited from BaseModel. Each method turns its
 * arguments into a parameter map or positional arguments, obtains an Observable of HttpResult and
 * passes it to addFlatMap with the caller's CallBack. Optional filters are added only when
 * non-empty, while getAttentions, getFans and updateUser send the user id unconditionally. One
 * getUserList form returns the Observable without calling addFlatMap, and the callback form builds
 * on it. updateAvatar chains two requests, an image upload followed by a profile update that
 * stores the uploaded thumbnail URL, and reports the second result, or either failure, to the
 * caller.
 */
package com.solbetor.birdapp.model;

import android.text.TextUtils;

import com.pelronex.frame.rx.RxManager;
import com.solbetor.birdapp.base.UploadImgBean;
import com.solbetor.birdapp.base.https.DataList;
import com.solbetor.birdapp.base.https.HttpResult;
import com.solbetor.birdapp.bean.Attention;
import com.solbetor.birdapp.bean.FanBean;
import com.solbetor.birdapp.bean.UserResponse;
import com.solbetor.birdapp.helper.UserInfoManager;
import com.solbetor.birdapp.model.base.ApiCallBack;
import com.solbetor.birdapp.model.base.BaseModel;
import com.solbetor.birdapp.model.base.CallBack;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserModel extends BaseModel {

    public UserModel(RxManager rxManager) {
        super(rxManager);
    }

    /**
     * 搜索好友
     */
    public Observable<HttpResult<DataList<UserResponse>>> getUserList(String nickname, String phone, String recommend, String page, String size, String uid) {

        // Every filter here is optional, so with all arguments empty the map stays empty and the
        // request carries no filter keys. uid is sent as userid.
        Map<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(nickname)){
            params.put("nickname",nickname);
        }
        if(!TextUtils.isEmpty(phone)){
            params.put("phone",phone);
        }
        if(!TextUtils.isEmpty(recommend)){
            params.put("recommend",recommend);
        }
        if(!TextUtils.isEmpty(page)){
            params.put("page",page);
        }
        if(!TextUtils.isEmpty(size)){
            params.put("size",size);
        }
        if(!TextUtils.isEmpty(uid)){
            params.put("userid",uid);
        }

        return service.getUserList(params);

    }

    /**
     * 搜索好友
     */
    public void getUserList(String nickname, String phone, String recommend, String page, String size, String uid, CallBack<DataList<UserResponse>> cb) {
        // Reuses the map-building overload above, so both forms send identical parameters.
        Observable<HttpResult<DataList<UserResponse>>> observable = getUserList(nickname, phone, recommend, page, size, uid);
        addFlatMap(observable,cb);
    }

    public void getUserInfo(String uid, String phone, String oauthtype, String openid, String password, CallBack<UserResponse> cb) {

        // Each identity field is included only when non-empty, so the request carries exactly the
        // subset the caller filled. For example, uid=null with phone and password set yields a map
        // holding only phone and password.
        Map<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(uid)){
            params.put("userid",uid);
        }

        if(!TextUtils.isEmpty(phone)){
            params.put("phone",phone);
        }

        if(!TextUtils.isEmpty(oauthtype)){
            params.put("oauthtype",oauthtype);
        }

        if(!TextUtils.isEmpty(openid)){
            params.put("openid",openid);
        }

        if(!TextUtils.isEmpty(password)){
            params.put("password",password);
        }

        Observable<HttpResult<UserResponse>> observable = service.getUserInfo(params);
        addFlatMap(observable,cb);
    }


    public void getAttentions(String search, String concern_ids, String page, String size, String uid, CallBack<DataList<Attention>> cb) {

        Map<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(search)){
            params.put("search",search);
        }
        if(!TextUtils.isEmpty(concern_ids)){
            // concern_ids travels under the key userids, which is separate from userid, the key
            // that carries uid below.
            params.put("userids",concern_ids);
        }
        if(!TextUtils.isEmpty(page)){
            params.put("page",page);
        }
        if(!TextUtils.isEmpty(size)){
            params.put("size",size);
        }
        // userid is put without an empty check, so a null uid is still present as a key with a
        // null value.
        params.put("userid",uid);

        Observable<HttpResult<DataList<Attention>>> observable = service.getAttentions(params);
        addFlatMap(observable,cb);

    }

    public void getFans(String search,
                        String page,
                        String size,
                        String date,
                        String uid,
                        CallBack<DataList<FanBean>> cb) {
        Map<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(search)){
            params.put("search", search);
        }
        if(!TextUtils.isEmpty(page)){
            params.put("page", page);
        }
        if(!TextUtils.isEmpty(size)){
            params.put("size", size);
        }
        if(!TextUtils.isEmpty(date)){
            params.put("date", date);
        }
        // As in getAttentions, userid is always put, and date is the only filter specific to this
        // call.
        params.put("userid",uid);

        Observable<HttpResult<DataList<FanBean>>> observable = service.getFans(params);
        addFlatMap(observable,cb);
    }

    public void attention(String uid,String toUid,CallBack<String> cb){

        // uid and toUid go to the service by position, so swapping them reverses the direction of
        // the request.
        Observable<HttpResult<String>> observable = service.attention(uid, toUid);
        addFlatMap(observable,cb);
    }

    public void unAttention(String uid,String toUid,CallBack<String> cb){

        Observable<HttpResult<String>> observable = service.unAttention(uid, toUid);
        addFlatMap(observable,cb);
    }

    public void sendMsg(String uid,String toUid,String content,CallBack<String> cb){

        Observable<HttpResult<String>> observable = service.sendMsg(
                uid, toUid, content);
        addFlatMap(observable,cb);
    }

    /**
     * Uploads file as a multipart part named "file" under its own file name. Only after the upload
     * succeeds does it call updateUser with the returned thumbnail URL as the avatar, and cb
     * receives the result of that second request.
     */
    public void updateAvatar(final String uid, final File file, final CallBack<String> cb){
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
// MultipartBody.Part is used to send also the actual filename
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Observable<HttpResult<UploadImgBean>> observable = service.uploadImg2(body);

        // An ApiCallBack bridges the two requests. It is not cb itself, so cb never sees the
        // upload's own success value.
        addFlatMap(observable, new ApiCallBack<UploadImgBean>() {
            @Override
            public void onSuccess(UploadImgBean uploadImgBean) {

                Map<String, Object> params = new HashMap<>();
                params.put("userid", uid);
                // uploadImgBean.file must be non-null here. The thumbnail URL, not any other
                // upload field, becomes the avatar.
                params.put("avatar", uploadImgBean.file.img_url_thumb);

                Observable<HttpResult<String>> observable = service.updateUser(params);
                addFlatMap(observable,cb);
            }

            @Override
            public void onFailed(Throwable e) {
                // Runs ApiCallBack's own failure handling first, then forwards the same throwable
                // so the caller learns the chain stopped at the upload.
                super.onFailed(e);
                cb.onFailed(e);

            }
        });

    }

    public void updateUser(String uid, String nickname, String introduce, CallBack<String> cb){

        Map<String, Object> params = new HashMap<>();
        params.put("userid", uid);
        // nickname is dropped when empty, but introduce is sent whenever it is not null, so an
        // empty introduce string is still sent.
        if(!TextUtils.isEmpty(nickname)){
            params.put("nickname",nickname);
        }
        if(introduce!=null){
            params.put("introduce", introduce);
        }
        Observable<HttpResult<String>> observable = service.updateUser(params);
        addFlatMap(observable,cb);
    }

    public void addUser(String phone, String password, String code, CallBack<UserResponse> cb) {
        Observable<HttpResult<UserResponse>> observable = service.addUser(phone, password, code);
        addFlatMap(observable, cb);
    }

    public void updatePwd(String phone, String safecode, String password_new, CallBack<String> cb) {
        // Arguments go to changePassword by position, in the order phone, safecode, new password.
        Observable<HttpResult<String>> observable = service.changePassword(phone, safecode, password_new);
        addFlatMap(observable,cb);
    }

    public void bindThirtParty(UserResponse.OauthInfo data,CallBack<String> cb){
        Map<String, Object> params = new HashMap<>();
        // userid comes from UserInfoManager's current user rather than a parameter, unlike
        // unBindThirtParty, which takes uid explicitly.
        params.put("userid", UserInfoManager.get().getUserId());
        params.put("oauthtype", data.oauthtype);
        params.put("openid", data.openid);
        // data.info must be non-null. nickname, headimgurl and unionid are always put, even when
        // null, while the remaining profile fields below are sent only when non-empty.
        params.put("info[nickname]", data.info.nickname);
        params.put("info[headimgurl]", data.info.headimgurl);
        params.put("info[unionid]", data.info.unionid);
        if (!TextUtils.isEmpty(data.info.language)) {
            params.put("info[language]", data.info.language);
        }
        if (!TextUtils.isEmpty(data.info.country)) {
            params.put("info[country]", data.info.country);
        }
        if (!TextUtils.isEmpty(data.info.sex)) {
            params.put("info[sex]", data.info.sex);
        }
        if (!TextUtils.isEmpty(data.info.province)) {
            params.put("info[province]", data.info.province);
        }
        if (!TextUtils.isEmpty(data.info.city)) {
            params.put("info[city]", data.info.city);
        }

        Observable<HttpResult<String>> observable = service.bindThirtParty(params);
        addFlatMap(observable,cb);
    }

    public void unBindThirtParty(String uid, String oauthtype, CallBack<String> cb) {
        Observable<HttpResult<String>> observable = service.unBindThirtParty(uid, oauthtype);
        addFlatMap(observable,cb);
    }
}
