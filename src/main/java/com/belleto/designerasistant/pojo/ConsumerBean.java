/*
 * A customer record filled by Gson from server JSON and passed between Android components as a
 * Parcelable. Every field except file_info is a string, including amounts and second-based times,
 * so callers parse them as needed. A Parcel carries no field names, so writeToParcel and the
 * Parcel constructor must list the fields in the same order. Adding a field means adding it at the
 * same position in both.
 */
package com.belleto.designerasistant.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户（服务器JSON经Gson解析，字段名即JSON键；时间为秒）
 */
public class ConsumerBean implements Parcelable {

	private String id;
	private String name;
	private String mobile;
	private String sex;
	private String develop_time;
	private String birthday;
	private String quote;
	private String type;
	private String sign_amount;
	private String sign_time;
	private String invalid_time;
	private String sign_possibility;
	private String sign_possibility_name;
	private String from_type;
	private String from_type_name;
	private String addr;
	private String qq;
	private String weixin;
	private String relation_level;
	private String valuation_level;
	private String credit_level;
	private String demand;
	private String file_id;
	private String avatar;
	private String thumb;
	/**
	 * Nested attachment info. It is written as a Parcelable and read back with FileInfoBean's
	 * class loader.
	 */
	private FileInfoBean file_info;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSex() {
		return sex;
	}

	public String getDevelop_time() {
		return develop_time;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getQuote() {
		return quote;
	}

	public String getType() {
		return type;
	}

	public String getSign_amount() {
		return sign_amount;
	}

	public String getSign_time() {
		return sign_time;
	}

	public String getInvalid_time() {
		return invalid_time;
	}

	public String getSign_possibility() {
		return sign_possibility;
	}

	public String getSign_possibility_name() {
		return sign_possibility_name;
	}

	public String getFrom_type() {
		return from_type;
	}

	public String getFrom_type_name() {
		return from_type_name;
	}

	public String getAddr() {
		return addr;
	}

	public String getQq() {
		return qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getRelation_level() {
		return relation_level;
	}

	public String getValuation_level() {
		return valuation_level;
	}

	public String getCredit_level() {
		return credit_level;
	}

	public String getDemand() {
		return demand;
	}

	public String getFile_id() {
		return file_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getThumb() {
		return thumb;
	}

	public FileInfoBean getFile_info() {
		return file_info;
	}

	/**
	 * No file descriptors are written, so no content flags are set.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the 25 strings in declaration order, then file_info. writeString keeps null strings
	 * as null, so absent JSON keys survive the round trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(mobile);
		dest.writeString(sex);
		dest.writeString(develop_time);
		dest.writeString(birthday);
		dest.writeString(quote);
		dest.writeString(type);
		dest.writeString(sign_amount);
		dest.writeString(sign_time);
		dest.writeString(invalid_time);
		dest.writeString(sign_possibility);
		dest.writeString(sign_possibility_name);
		dest.writeString(from_type);
		dest.writeString(from_type_name);
		dest.writeString(addr);
		dest.writeString(qq);
		dest.writeString(weixin);
		dest.writeString(relation_level);
		dest.writeString(valuation_level);
		dest.writeString(credit_level);
		dest.writeString(demand);
		dest.writeString(file_id);
		dest.writeString(avatar);
		dest.writeString(thumb);
		// Passing flags on gives the nested bean the same write flags. A null file_info is written
		// as null and read back as null.
		dest.writeParcelable(file_info, flags);
	}

	/**
	 * Required by the Parcelable contract: Android looks up the CREATOR field to rebuild single
	 * instances and arrays.
	 */
	public static final Parcelable.Creator<ConsumerBean> CREATOR = new Creator<ConsumerBean>() {
		public ConsumerBean[] newArray(int size) {
			return new ConsumerBean[size];
		}

		public ConsumerBean createFromParcel(Parcel in) {
			return new ConsumerBean(in);
		}
	};

	/**
	 * Reads back in exactly the order writeToParcel wrote. Swapping any two lines would put one
	 * field's value into another, for example name read into id.
	 */
	public ConsumerBean(Parcel in) {
		id = in.readString();
		name = in.readString();
		mobile = in.readString();
		sex = in.readString();
		develop_time = in.readString();
		birthday = in.readString();
		quote = in.readString();
		type = in.readString();
		sign_amount = in.readString();
		sign_time = in.readString();
		invalid_time = in.readString();
		sign_possibility = in.readString();
		sign_possibility_name = in.readString();
		from_type = in.readString();
		from_type_name = in.readString();
		addr = in.readString();
		qq = in.readString();
		weixin = in.readString();
		relation_level = in.readString();
		valuation_level = in.readString();
		credit_level = in.readString();
		demand = in.readString();
		file_id = in.readString();
		avatar = in.readString();
		thumb = in.readString();
		// The class loader lets the Parcel find FileInfoBean when it recreates the nested object.
		file_info = in.readParcelable(FileInfoBean.class.getClassLoader());
	}
}
