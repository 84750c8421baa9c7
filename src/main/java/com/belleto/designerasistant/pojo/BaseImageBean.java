/*
 * Holds one image's id, description, four URL variants and a local path, and travels between
 * Android components as a Parcelable. getImageURL and getBigImageURL each return the first usable
 * URL from their own priority order. Both treat null, an empty string and the literal text "null"
 * as absent, and both fall back to file_url without checking it. writeToParcel and the Parcel
 * constructor use the same seven-field order, and the two must stay aligned.
 */
package com.belleto.designerasistant.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseImageBean implements Parcelable {
	private String id;
	private String file_url;
	private String img_descri;
	
	private String thumb_url;
	private String fixed_url;
	private String watermark_url;
	
	private String local_path;

	/**
	 * This no-argument constructor is for plain creation, and CREATOR uses the Parcel constructor
	 * below.
	 */
	public BaseImageBean() {}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_descri() {
		return img_descri;
	}

	public void setImg_descri(String img_descri) {
		this.img_descri = img_descri;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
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

	public String getWatermark_url() {
		return watermark_url;
	}

	public void setWatermark_url(String watermark_url) {
		this.watermark_url = watermark_url;
	}

	public String getLocal_path() {
		return local_path;
	}

	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}
	
	/**
	 * 获取优先被加载的图片URL
	 * @return
	 */
	public String getImageURL() {
		// The order is thumb, then fixed, then watermark, then file. For example, thumb "null",
		// fixed "" and watermark "w.jpg" give "w.jpg". The file_url fallback may itself be null or
		// empty.
		String url = "";
		if (thumb_url != null && !"".equals(thumb_url) && !"null".equals(thumb_url)) {
			url = thumb_url;
		} else if (fixed_url != null && !"".equals(fixed_url) && !"null".equals(fixed_url)) {
			url = fixed_url;
		} else if (watermark_url != null && !"".equals(watermark_url) && !"null".equals(watermark_url)) {
			url = watermark_url;
		} else {
			url = file_url;
		}
		return url;
	}
	
	/**
	 * This follows the same rule as getImageURL but leaves out thumb_url, so it tries fixed, then
	 * watermark, then file.
	 */
	public String getBigImageURL() {
		String url = "";
		if (fixed_url != null && !"".equals(fixed_url) && !"null".equals(fixed_url)) {
			url = fixed_url;
		} else if (watermark_url != null && !"".equals(watermark_url) && !"null".equals(watermark_url)) {
			url = watermark_url;
		} else {
			url = file_url;
		}
		return url;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is id, file, description, thumb, fixed, watermark, local path. It must
		// match the reads in the Parcel constructor exactly, because Parcel strings carry no
		// names.
		dest.writeString(id);
		dest.writeString(file_url);
		dest.writeString(img_descri);
		
		dest.writeString(thumb_url);
		dest.writeString(fixed_url);
		dest.writeString(watermark_url);
		
		dest.writeString(local_path);
	}
	
	
	/**
	 * Android uses CREATOR to rebuild instances and arrays from a Parcel, for example when a list
	 * of these beans is read back.
	 */
	public static final Parcelable.Creator<BaseImageBean> CREATOR = new Creator<BaseImageBean>() {
	    @Override
	    public BaseImageBean[] newArray(int size) {
	        return new BaseImageBean[size];
	    }
	    @Override
	    public BaseImageBean createFromParcel(Parcel source) {
	        return new BaseImageBean(source);
	    }
	};
	
	/**
	 * The reads follow writeToParcel in the same order. Adding, removing or reordering a field on
	 * only one side shifts each later value into the wrong field.
	 */
	public BaseImageBean(Parcel in) {
		id = in.readString();
		file_url = in.readString();
		img_descri = in.readString();
		
		thumb_url = in.readString();
		fixed_url = in.readString();
		watermark_url = in.readString();
		
		local_path = in.readString();
	}
	
}
