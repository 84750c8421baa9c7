/*
 * Holds one image entry of a case: ids, four URL variants, file name and metadata, a creation
 * time, an apartment name and a local path, all as Strings. It is Parcelable so CaseGalleryBean
 * can parcel whole arrays of these. writeToParcel writes fourteen strings, and the Parcel
 * constructor reads them back in the same order. It has no URL-choosing helper, so callers choose
 * among file_url, water_url, thumb_url and fixed_url themselves.
 */
package com.belleto.designerasistant.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class CaseImageBean implements Parcelable {
	private String id;
	private String pid;
	private String space_id;
	private String file_url;
	private String water_url;
	private String thumb_url;
	private String fixed_url;
	private String file_name;
	private String appx;
	private String description;
	private String type;
	private String create_datetime;
	private String apart_name;
	
	/**
	 * local_path is parceled like the other fields, so it survives being passed between
	 * components.
	 */
	private String local_path;
	
	/**
	 * The no-argument constructor allows plain creation, while CREATOR always goes through the
	 * Parcel constructor.
	 */
	public CaseImageBean() {
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSpace_id() {
		return space_id;
	}

	public void setSpace_id(String space_id) {
		this.space_id = space_id;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	/**
	 * water_url is this class's name for the watermark variant field. It differs from the
	 * watermark_url naming in BaseImageBean.
	 */
	public String getWater_url() {
		return water_url;
	}

	public void setWater_url(String water_url) {
		this.water_url = water_url;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreate_datetime() {
		return create_datetime;
	}

	public void setCreate_datetime(String create_datetime) {
		this.create_datetime = create_datetime;
	}

	public String getApart_name() {
		return apart_name;
	}

	public void setApart_name(String apart_name) {
		this.apart_name = apart_name;
	}

	public String getLocal_path() {
		return local_path;
	}

	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fourteen strings are written in declaration order with local_path last. This
		// sequence must match the reads in the Parcel constructor one for one, because Parcel
		// values carry no names.
		dest.writeString(id);
		dest.writeString(pid);
		dest.writeString(space_id);
		dest.writeString(file_url);
		dest.writeString(water_url);
		dest.writeString(thumb_url);
		dest.writeString(fixed_url);
		dest.writeString(file_name);
		dest.writeString(appx);
		dest.writeString(description);
		dest.writeString(type);
		dest.writeString(create_datetime);
		dest.writeString(apart_name);
		
		dest.writeString(local_path);
	}

	/**
	 * CaseGalleryBean's readParcelableArray resolves this class by name and calls CREATOR for each
	 * element, so CREATOR must stay public static and keep the name CREATOR.
	 */
	public static final Parcelable.Creator<CaseImageBean> CREATOR = new Creator<CaseImageBean>() {
		@Override
		public CaseImageBean[] newArray(int size) {
			return new CaseImageBean[size];
		}

		@Override
		public CaseImageBean createFromParcel(Parcel source) {
			return new CaseImageBean(source);
		}
	};

	/**
	 * The reads mirror writeToParcel. A field added on only one side shifts every later value, for
	 * example description would land in type.
	 */
	public CaseImageBean(Parcel in) {
		id = in.readString();
		pid = in.readString();
		space_id = in.readString();
		file_url = in.readString();
		water_url = in.readString();
		thumb_url = in.readString();
		fixed_url = in.readString();
		file_name = in.readString();
		appx = in.readString();
		description = in.readString();
		type = in.readString();
		create_datetime = in.readString();
		apart_name = in.readString();
		
		local_path = in.readString();
	}

}
