/*
 * Describes one file by seven string fields: an id, a name, an extension-like value and four URLs.
 * It can travel by Java serialization or as an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. The only declared constructor takes a
 * Parcel.
 */
package com.belleto.designerasistant.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FileInfoBean implements Serializable, Parcelable {

    private String id;
    private String file_name;
    private String appx;
    private String file_url;
    private String watermark_url;
    private String thumb_url;
    private String fixed_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getAppx() {
        return appx;
    }

    public void setAppx(String appx) {
        this.appx = appx;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getWatermark_url() {
        return watermark_url;
    }

    public void setWatermark_url(String watermark_url) {
        this.watermark_url = watermark_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getFixed_url() {
        return fixed_url;
    }

    public void setFixed_url(String fixed_url) {
        this.fixed_url = fixed_url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor; a mismatch
        // silently puts values into the wrong fields.
        dest.writeString(id);
        dest.writeString(file_name);
        dest.writeString(appx);
        dest.writeString(file_url);
        dest.writeString(watermark_url);
        dest.writeString(thumb_url);
        dest.writeString(fixed_url);
    }

    /**
     * Android finds this field by the exact public static name CREATOR to rebuild instances;
     * newArray supports passing typed arrays.
     */
    public static final Parcelable.Creator<FileInfoBean> CREATOR = new Creator<FileInfoBean>() {
        public FileInfoBean[] newArray(int size) {
            return new FileInfoBean[size];
        }

        public FileInfoBean createFromParcel(Parcel in) {
            return new FileInfoBean(in);
        }
    };

    /**
     * Reads the fields back in write order; a null written by writeString comes back as null.
     */
    public FileInfoBean(Parcel in) {
        id = in.readString();
        file_name = in.readString();
        appx = in.readString();
        file_url = in.readString();
        watermark_url = in.readString();
        thumb_url = in.readString();
        fixed_url = in.readString();
    }

}
