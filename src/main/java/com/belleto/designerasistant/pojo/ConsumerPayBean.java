/*
 * An expense entry for a customer, parcelled as five strings. amount stays a string, so callers
 * must parse it before doing arithmetic.
 */
package com.belleto.designerasistant.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 费用支出（decoration为支出说明，cost_datetime为秒）
 */
public class ConsumerPayBean implements Parcelable {

	private String id;
	private String customer_id;
	private String amount;
	private String decoration;
	private String cost_datetime;

	public String getId() {
		return id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public String getAmount() {
		return amount;
	}

	public String getDecoration() {
		return decoration;
	}

	public String getCost_datetime() {
		return cost_datetime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order id, customer_id, amount, decoration, cost_datetime must match the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(customer_id);
		dest.writeString(amount);
		dest.writeString(decoration);
		dest.writeString(cost_datetime);
	}

	public static final Parcelable.Creator<ConsumerPayBean> CREATOR = new Creator<ConsumerPayBean>() {
		public ConsumerPayBean[] newArray(int size) {
			return new ConsumerPayBean[size];
		}

		public ConsumerPayBean createFromParcel(Parcel in) {
			return new ConsumerPayBean(in);
		}
	};

	/**
	 * Reads in write order. Adding a field means adding it at the same position in both methods.
	 */
	public ConsumerPayBean(Parcel in) {
		id = in.readString();
		customer_id = in.readString();
		amount = in.readString();
		decoration = in.readString();
		cost_datetime = in.readString();
	}
}
