/*
 * A follow-up log entry for a customer, parcelled as four strings so it can be passed between
 * components.
 */
package com.belleto.designerasistant.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 跟单日志（create_datetime为秒）
 */
public class ConsumerDairyBean implements Parcelable {

	private String id;
	private String customer_id;
	private String content;
	private String create_datetime;

	public String getId() {
		return id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_datetime() {
		return create_datetime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match the Parcel constructor: id, customer_id, content,
	 * create_datetime.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(customer_id);
		dest.writeString(content);
		dest.writeString(create_datetime);
	}

	public static final Parcelable.Creator<ConsumerDairyBean> CREATOR = new Creator<ConsumerDairyBean>() {
		public ConsumerDairyBean[] newArray(int size) {
			return new ConsumerDairyBean[size];
		}

		public ConsumerDairyBean createFromParcel(Parcel in) {
			return new ConsumerDairyBean(in);
		}
	};

	/**
	 * Reads the four strings back in write order. A mismatch would shift each value into the wrong
	 * field.
	 */
	public ConsumerDairyBean(Parcel in) {
		id = in.readString();
		customer_id = in.readString();
		content = in.readString();
		create_datetime = in.readString();
	}
}
