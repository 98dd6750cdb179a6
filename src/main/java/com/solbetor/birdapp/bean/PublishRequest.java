/*
 * Carries one publish image through an Android Parcel, for example in Intent extras. The Parcel
 * constructor reads name, url and uri in exactly the order writeToParcel writes them, so both
 * sides must change together. CREATOR is the static field Android reads to rebuild single
 * instances and arrays.
 */
package com.solbetor.birdapp.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发布的一张图片: its caption, its uploaded url and the local picture it was picked from.
 */
public class PublishRequest implements Parcelable {

    public String name;
    public String url;
    public Uri uri;

    public PublishRequest() {
    }

    protected PublishRequest(Parcel in) {
        name = in.readString();
        url = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PublishRequest> CREATOR = new Creator<PublishRequest>() {
        @Override
        public PublishRequest createFromParcel(Parcel in) {
            return new PublishRequest(in);
        }

        @Override
        public PublishRequest[] newArray(int size) {
            return new PublishRequest[size];
        }
    };
}
