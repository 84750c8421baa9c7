/*
 * Fetches three lists (spaces, styles and shades) by posting to fixed endpoints without a body.
 * The raw response, or null on failure, goes to DaoListener.callBack with a tag naming the list.
 * Each call uses a new HttpUtils and returns at once, and results arrive only through the
 * callback.
 */
package com.belleto.designerasistant.dao;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class CommonDao {
	
	/**
	 * 获取空间列表
	 * 
	 * @param position
	 * @param activity
	 * @param listener
	 */
	public static void getSpaces(final int position , Activity activity ,final DaoListener listener){
		HttpUtils http = new HttpUtils();
		
		// No parameters are sent. The position is only echoed back as a decimal string, for
		// example 4 becomes "4", so the listener knows which row asked.
		http.send(HttpRequest.HttpMethod.POST, "http://api.casestudio.example/index.php/Home/Basic/getSpaces", new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				listener.callBack(null, "COMMON_SPACES", Integer.toString(position));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "COMMON_SPACES",  Integer.toString(position));
			}
			
		});
	}

	/**
	 * 请求风格列表
	 * 
	 * @param activity
	 * @param listener
	 */
	public static void getStyleList(Activity activity, final DaoListener listener) {
		HttpUtils http = new HttpUtils();
		
		// Styles and colors pass no extra, so their tags alone tell the replies apart.
		http.send(HttpRequest.HttpMethod.POST, "http://api.casestudio.example/index.php/Home/Basic/getStyles", new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				listener.callBack(null, "COMMON_STYLES", null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "COMMON_STYLES", null);
			}
			
		});
	}
	
	/**
	 * 获取颜色的列表
	 * 
	 * @param activity
	 * @param listener
	 */
	public static void getColorList(Activity activity, final DaoListener listener) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.casestudio.example/index.php/Home/Basic/getShades", new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				listener.callBack(null, "COMMON_COLORS", null);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "COMMON_COLORS", null);
			}
			
		});
	}
}
