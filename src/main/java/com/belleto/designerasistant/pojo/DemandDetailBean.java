package com.belleto.designerasistant.pojo;

/**
 * One demand as the detail request returns it (Gson maps the snake_case keys to these fields);
 * create_datetime is in epoch seconds, file_url is relative to the file host and null when there
 * is no attachment.
 */
public class DemandDetailBean {
	private String title;
	private String create_datetime;
	private String service_item;
	private String apartment_name;
	private String area;
	private String nickname;
	private String mobile;
	private String email;
	private String specific;
	private String file_url;
	private String file_name;

	public String getTitle() {
		return title;
	}

	public String getCreate_datetime() {
		return create_datetime;
	}

	public String getService_item() {
		return service_item;
	}

	public String getApartment_name() {
		return apartment_name;
	}

	public String getArea() {
		return area;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getSpecific() {
		return specific;
	}

	public String getFile_url() {
		return file_url;
	}

	public String getFile_name() {
		return file_name;
	}
}
