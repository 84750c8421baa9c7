/*
 * Holds the Weibo user fields needed for login.
 */
package com.belleto.designerasistant.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户资料（只取登录用到的字段）
 */
public class User {
	public String id;
	public String name;
	public String avatar_hd;

	/** 解析微博返回的用户JSON，格式不对时返回null */
	public static User parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			User user = new User();
			// Prefers the string id field idstr, falls back to id and then to an empty string, so
			// a missing id never yields null.
			user.id = obj.optString("idstr", obj.optString("id", ""));
			user.name = obj.optString("name", "");
			user.avatar_hd = obj.optString("avatar_hd", "");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
