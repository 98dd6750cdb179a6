/*
 * Sends shared requests: verification codes and the banner list. It also builds multipart bodies
 * for file upload. fileToMultipartBody packs one file into a form body and passes the given
 * observer to UploadFileRequestBody. The request methods hand their service call and callback to
 * BaseModel's addFlatMap, with callbacks typed on the payload.
 */
package com.solbetor.birdapp.model;

import com.pelronex.frame.rx.RxManager;
import com.solbetor.birdapp.base.UploadImgBean;
import com.solbetor.birdapp.bean.BannerInfo;
import com.solbetor.birdapp.model.base.BaseModel;
import com.solbetor.birdapp.model.base.CallBack;
import com.solbetor.birdapp.utils.upload.FileUploadObserver;
import com.solbetor.birdapp.utils.upload.UploadFileRequestBody;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

public class CommonModel extends BaseModel {
    public CommonModel(RxManager rxManager) {
        super(rxManager);
    }


    public <T> MultipartBody fileToMultipartBody(File file, FileUploadObserver<T> fileUpLoadObserver) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        UploadFileRequestBody description = new UploadFileRequestBody(file, fileUpLoadObserver);
        // The part is named "file" and keeps the file's own name. setType FORM below makes OkHttp
        // send the body as multipart/form-data.
        builder.addFormDataPart("file", file.getName(), description);
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * No request is made and callBack is never called.
     */
    public void uploadImg(File file, CallBack<UploadImgBean> callBack) {

    }

    /**
     * 发送验证码
     *
     * @param mobile
     * @param type
     * @param callBack
     */
    public void sentVerifyCode(String mobile, int type, CallBack<String> callBack) {
        // The service takes the type before the mobile number.
        addFlatMap(service.sentVerifyCode(type, mobile), callBack);
    }

    /**
     * 请求banner
     *
     * @param callBack
     */
    public void getSlideData(CallBack<List<BannerInfo>> callBack) {

        // Takes no parameters, and the callback receives the banner list itself.
        addFlatMap(service.getSlideData(), callBack);

    }


}
