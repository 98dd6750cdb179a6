/*
 * A generic response envelope that Gson fills from the code, total, msg, data and list keys, with
 * the payload typed as T.
 */
package com.solbetor.birdapp.base.https;

import com.google.gson.annotations.SerializedName;

public class HttpResult<T> {

    /**
     *
     * 200=成功
     */
    @SerializedName("code")
    public String code;

    @SerializedName("total")
    public String total;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public T data;

    @SerializedName("list")
    public T list;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public T getList() {
        return list;
    }

    /**
     * Compares code with the string "200", ignoring case; a null code gives false.
     */
    public boolean isSuccess() {
        return "200".equalsIgnoreCase(code);
    }

    public boolean dataIsEmpty() {
        return data == null;
    }
}
