/*
 * Groups three lists of CaseImageBean, named render, construction and apartment. It parcels them
 * as three arrays in that order, and the Parcel constructor reads them back into new ArrayLists in
 * the same order. All three lists must be non-null before writeToParcel, because it calls toArray
 * on each one. An empty list round-trips as an empty list. The only constructor takes a Parcel.
 */
package com.belleto.designerasistant.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CaseGalleryBean implements Parcelable {

	private List<CaseImageBean> _render;
	private List<CaseImageBean> _construction;
	private List<CaseImageBean> _apartment;

	public List<CaseImageBean> get_render() {
		return _render;
	}

	public void set_render(List<CaseImageBean> _render) {
		this._render = _render;
	}

	public List<CaseImageBean> get_construction() {
		return _construction;
	}

	public void set_construction(List<CaseImageBean> _construction) {
		this._construction = _construction;
	}

	public List<CaseImageBean> get_apartment() {
		return _apartment;
	}

	public void set_apartment(List<CaseImageBean> _apartment) {
		this._apartment = _apartment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags argument differs for each array: PARCELABLE_WRITE_RETURN_VALUE, then plus 1,
		// then plus 2. It reaches CaseImageBean.writeToParcel, which does not read it.
		dest.writeParcelableArray(_render.toArray(new CaseImageBean[0]), PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelableArray(_construction.toArray(new CaseImageBean[0]), PARCELABLE_WRITE_RETURN_VALUE+1);
		dest.writeParcelableArray(_apartment.toArray(new CaseImageBean[0]), PARCELABLE_WRITE_RETURN_VALUE+2);
	}

	/**
	 * Android uses CREATOR when a CaseBean reads its gallery with readParcelable.
	 */
	public static final Parcelable.Creator<CaseGalleryBean> CREATOR = new Creator<CaseGalleryBean>() {
		@Override
		public CaseGalleryBean[] newArray(int size) {
			return new CaseGalleryBean[size];
		}

		@Override
		public CaseGalleryBean createFromParcel(Parcel source) {
			return new CaseGalleryBean(source);
		}
	};

	public CaseGalleryBean(Parcel in) {
		// Each element comes back as a CaseImageBean rebuilt through that class's CREATOR, so the
		// cast holds. Swapping the read order against writeToParcel would put the images into the
		// wrong lists.
		Parcelable[] pas1 = in.readParcelableArray(CaseImageBean.class.getClassLoader());
		_render = new ArrayList<CaseImageBean>();
		for (int i = 0; i < pas1.length; i++) {
			_render.add((CaseImageBean) pas1[i]);
		}

		Parcelable[] pas2 = in.readParcelableArray(CaseImageBean.class.getClassLoader());
		_construction = new ArrayList<CaseImageBean>();
		for (int i = 0; i < pas2.length; i++) {
			_construction.add((CaseImageBean) pas2[i]);
		}

		Parcelable[] pas3 = in.readParcelableArray(CaseImageBean.class.getClassLoader());
		_apartment = new ArrayList<CaseImageBean>();
		for (int i = 0; i < pas3.length; i++) {
			_apartment.add((CaseImageBean) pas3[i]);
		}
	}

}
