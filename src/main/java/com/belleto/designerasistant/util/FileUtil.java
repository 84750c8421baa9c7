/*
 * Provides helpers for a file's extension, its MD5 in hex, an image bean's preferred URL, and two
 * multipart POST uploads that report to a DaoListener. Each upload builds its parameters
 * synchronously, then sends asynchronously through xUtils HttpUtils. The anonymous
 * CustomUploadRequestCallBack closes its progress dialog on every outcome, shows a failure toast,
 * and calls the listener only when the reply reports success.
 */
package com.belleto.designerasistant.util;

import android.app.Activity;

import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.http.CustomUploadRequestCallBack;
import com.belleto.designerasistant.pojo.BaseImageBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
	
	/**
	 * 获取文件扩展名
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileExt(File file) {
		String ext = file.getName();
		// Takes the text after the last dot: "photo.jpg" gives "jpg", "a.tar.gz" gives "gz",
		// "name." gives "", and a name with no dot gives "".
		if ((ext.lastIndexOf(".")) >= 0) {
			ext = ext.substring(ext.lastIndexOf(".") + 1);
		} else {
			ext = "";
		}
		return ext;
	}
	
	/**
	 * 根据文件获取16进制的MD5字符串
	 * 
	 * @param file
	 * @return md5
	 * @throws FileNotFoundException 
	 */
	public static String getMd5ByFile(File file) throws FileNotFoundException {
		String value = null;
		// Opening happens outside the try, so a missing file surfaces as FileNotFoundException;
		// later mapping or digest errors are printed and return null.
		FileInputStream in = new FileInputStream(file);
		try {
			MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,file.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			BigInteger bi = new BigInteger(1, md5.digest());
			// The positive signum keeps the digest unsigned, and %032x pads with leading zeros, so
			// the result is always 32 lowercase hex digits.
			value = String.format("%032x", bi);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return value;
	}
	
	public static String getImageUrl(BaseImageBean bean){
		String url = "";
		// The order of preference is thumb_url, then fixed_url, then file_url, and only an empty
		// string counts as absent; a null thumb_url is returned as it is.
		if ("".equals(bean.getThumb_url())) {
			if ("".equals(bean.getFixed_url())) {
				url = bean.getFile_url();
			} else {
				url = bean.getFixed_url();
			}
		} else {
			url = bean.getThumb_url();
		}
		return url;
	}
	
	public static void uploadFile(final Activity mContext, final File file, String uid, final int type, final DaoListener listener){
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uid", uid);
			// If the file cannot be opened, a failure toast is shown, no request is sent, and the
			// listener is not called.
			params.addBodyParameter("file", new FileInputStream(file), file.length(), file.getName());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtil.showCustomToast(mContext, "上传失败");
			return;
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://img.upload-host.example/view.php?s=/Home/FileService/upload", params, new CustomUploadRequestCallBack(mContext,"正在上传文件...") {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("reply: "+responseInfo.result);
				closeDialog();
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					// Both fields must match exactly; a missing key makes getString throw, which
					// leads to the failure toast below.
					if ("1".equals(jo.getString("success"))
							&& "upload success".equals(jo.getString("info"))) {
						// callback
						if (type == 1) {
							listener.callBack(responseInfo.result, "upload_image", file.getPath());
						} else {
							listener.callBack(responseInfo.result, "upload_file", file.getPath());
						}
					} else {
						ToastUtil.showCustomToast(mContext, "上传失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showCustomToast(mContext, "上传失败");
				} finally {
					closeDialog();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network or HTTP failure the listener is never called, so the toast is the
				// caller's only signal.
				ToastUtil.showCustomToast(mContext, "上传失败");
				closeDialog();
			}
		});
	}
	
	public static void uploadAvatar(final Activity mContext, final File file, String uid, final DaoListener listener){
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uid", uid);
			// Follows the same flow as uploadFile but adds a crop flag of 1, and success is
			// reported with the upload_avatar tag.
			params.addBodyParameter("crop", "1");
			params.addBodyParameter("file", new FileInputStream(file), file.length(), file.getName());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtil.showCustomToast(mContext, "上传失败");
			return;
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://img.upload-host.example/view.php?s=/Home/FileService/upload", params, new CustomUploadRequestCallBack(mContext,"正在上传文件...") {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("reply: "+responseInfo.result);
				closeDialog();
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					if ("1".equals(jo.getString("success")) && "upload success".equals(jo.getString("info"))) {
								// callback
								listener.callBack(responseInfo.result, "upload_avatar", file.getPath());
					} else {
						ToastUtil.showCustomToast(mContext, "上传失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showCustomToast(mContext, "上传失败");
				} finally {
					closeDialog();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showCustomToast(mContext, "上传失败");
				closeDialog();

			}
		});
	}
}
