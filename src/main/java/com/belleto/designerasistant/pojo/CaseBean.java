/*
 * Carries one case record, all of its values held as Strings, plus a nested CaseGalleryBean of
 * image lists and a boolean selection flag. It is Parcelable: writeToParcel puts out thirty
 * strings in a fixed order and then the gallery, and the Parcel constructor reads them back in the
 * same order. The only constructor takes a Parcel, so there is no no-argument constructor.
 * isSelected is not parceled, so a rebuilt copy always starts unselected.
 */
package com.belleto.designerasistant.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class CaseBean implements Parcelable {

	/**
	 * Every scalar value is held as a String, including the ones that look numeric such as ids,
	 * cost and counts. Callers have to parse them before doing arithmetic.
	 */
	private String id;
	private String style_id;//风格
	private String shade_id;
	private String name;//名称
	private String town_id;//地区
	private String residential_id;//小区
	private String apartment_id;
	private String area_id;//面积
	
	/**
	 * label is kept as a single String and is not split into parts anywhere in this class.
	 */
	private String label;
	
	/**
	 * cover_url, thumb, cover_id and fixed_cover_url are separate plain fields, and this class has
	 * no helper that picks among them the way BaseImageBean does.
	 */
	private String cover_url;
	private String thumb; 
	private String cover_id;
	
	private String uid;
	private String cost;
	private String description;
	private String collect;
	private String comment;
	private String status;
	private String create_datetime;
	private String refuse_reason;
	
	/**
	 * The three seo_ fields are parceled in the same order as they are declared here.
	 */
	private String seo_title;
	private String seo_keywords;
	private String seo_description;
	
	private String town_name;
	private String residential_name;
	private String apart_name;
	private String area_size;
	private String style_name;
	private String shade_name;
	private String fixed_cover_url;
	
	/**
	 * gallery may be null. writeParcelable then writes a null marker, and readParcelable returns
	 * null for it.
	 */
	private CaseGalleryBean gallery;
	
	/**
	 * This is the only field left out of writeToParcel and the Parcel constructor, so it defaults
	 * to false after a parcel round trip.
	 */
	private boolean isSelected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStyle_id() {
		return style_id;
	}

	public void setStyle_id(String style_id) {
		this.style_id = style_id;
	}

	public String getShade_id() {
		return shade_id;
	}

	public void setShade_id(String shade_id) {
		this.shade_id = shade_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTown_id() {
		return town_id;
	}

	public void setTown_id(String town_id) {
		this.town_id = town_id;
	}

	public String getResidential_id() {
		return residential_id;
	}

	public void setResidential_id(String residential_id) {
		this.residential_id = residential_id;
	}

	public String getApartment_id() {
		return apartment_id;
	}

	public void setApartment_id(String apartment_id) {
		this.apartment_id = apartment_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getCover_id() {
		return cover_id;
	}

	public void setCover_id(String cover_id) {
		this.cover_id = cover_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreate_datetime() {
		return create_datetime;
	}

	public void setCreate_datetime(String create_datetime) {
		this.create_datetime = create_datetime;
	}

	public String getRefuse_reason() {
		return refuse_reason;
	}

	public void setRefuse_reason(String refuse_reason) {
		this.refuse_reason = refuse_reason;
	}

	public String getSeo_title() {
		return seo_title;
	}

	public void setSeo_title(String seo_title) {
		this.seo_title = seo_title;
	}

	public String getSeo_keywords() {
		return seo_keywords;
	}

	public void setSeo_keywords(String seo_keywords) {
		this.seo_keywords = seo_keywords;
	}

	public String getSeo_description() {
		return seo_description;
	}

	public void setSeo_description(String seo_description) {
		this.seo_description = seo_description;
	}

	public String getTown_name() {
		return town_name;
	}

	public void setTown_name(String town_name) {
		this.town_name = town_name;
	}

	public String getResidential_name() {
		return residential_name;
	}

	public void setResidential_name(String residential_name) {
		this.residential_name = residential_name;
	}

	public String getApart_name() {
		return apart_name;
	}

	public void setApart_name(String apart_name) {
		this.apart_name = apart_name;
	}

	public String getArea_size() {
		return area_size;
	}

	public void setArea_size(String area_size) {
		this.area_size = area_size;
	}

	public String getStyle_name() {
		return style_name;
	}

	public void setStyle_name(String style_name) {
		this.style_name = style_name;
	}

	public String getShade_name() {
		return shade_name;
	}

	public void setShade_name(String shade_name) {
		this.shade_name = shade_name;
	}

	public String getFixed_cover_url() {
		return fixed_cover_url;
	}

	public void setFixed_cover_url(String fixed_cover_url) {
		this.fixed_cover_url = fixed_cover_url;
	}

	/**
	 * This returns the same CaseGalleryBean instance that is stored, so changes to its lists are
	 * seen through this bean.
	 */
	public CaseGalleryBean getGallery() {
		return gallery;
	}

	public void setGallery(CaseGalleryBean gallery) {
		this.gallery = gallery;
	}

	/**
	 * This is the selection flag, kept only in memory.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The thirty strings go out in a fixed order that must match the reads in the Parcel
		// constructor. Adding a field means adding a write here and a read there at the same
		// position.
		dest.writeString(id);
		dest.writeString(style_id);
		dest.writeString(shade_id);
		dest.writeString(name);
		dest.writeString(town_id);
		dest.writeString(residential_id);
		dest.writeString(apartment_id);
		dest.writeString(area_id);
		dest.writeString(label);
		dest.writeString(cover_url);
		dest.writeString(thumb);
		dest.writeString(cover_id);
		dest.writeString(uid);
		dest.writeString(cost);
		dest.writeString(description);
		dest.writeString(collect);
		dest.writeString(comment);
		dest.writeString(status);
		dest.writeString(create_datetime);
		dest.writeString(refuse_reason);
		dest.writeString(seo_title);
		dest.writeString(seo_keywords);
		dest.writeString(seo_description);
		dest.writeString(town_name);
		dest.writeString(residential_name);
		dest.writeString(apart_name);
		dest.writeString(area_size);
		dest.writeString(style_name);
		dest.writeString(shade_name);
		dest.writeString(fixed_cover_url);
		// writeParcelable writes the gallery's class name before its contents. The flags value
		// PARCELABLE_WRITE_RETURN_VALUE is passed on to CaseGalleryBean.writeToParcel, which does
		// not use flags.
		dest.writeParcelable(gallery, PARCELABLE_WRITE_RETURN_VALUE);
	}

	/**
	 * Android uses CREATOR to rebuild CaseBean instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<CaseBean> CREATOR = new Creator<CaseBean>() {
		@Override
		public CaseBean[] newArray(int size) {
			return new CaseBean[size];
		}

		@Override
		public CaseBean createFromParcel(Parcel source) {
			return new CaseBean(source);
		}
	};

	/**
	 * This is the only constructor, so every CaseBean other than a parcel copy must also come from
	 * here, with a Parcel.
	 */
	public CaseBean(Parcel in) {
		id = in.readString();
		style_id = in.readString();
		shade_id = in.readString();
		name = in.readString();
		town_id = in.readString();
		residential_id = in.readString();
		apartment_id = in.readString();
		area_id = in.readString();
		
		label = in.readString();
		
		cover_url = in.readString();
		thumb = in.readString();
		cover_id = in.readString();
		
		uid = in.readString();
		cost = in.readString();
		description = in.readString();
		collect = in.readString();
		comment = in.readString();
		status = in.readString();
		create_datetime = in.readString();
		refuse_reason = in.readString();
		
		seo_title = in.readString();
		seo_keywords = in.readString();
		seo_description = in.readString();
		
		town_name = in.readString();
		residential_name = in.readString();
		apart_name = in.readString();
		area_size = in.readString();
		style_name = in.readString();
		shade_name = in.readString();
		fixed_cover_url = in.readString();
		
		// The CaseGalleryBean class loader is passed so the class name written by writeParcelable
		// can be resolved. Without a suitable loader, reading the gallery can fail.
		gallery = in.readParcelable(CaseGalleryBean.class.getClassLoader());
	}
	
}
