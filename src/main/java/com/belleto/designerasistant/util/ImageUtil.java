/*
 * Bottom popup with three choices: take a photo, pick from the album, or cancel. The photo choice
 * writes a new file name into the caller's StringBuffer and asks the camera app to save there. The
 * album choice opens ImagePickActivity. Results come back to the caller's onActivityResult under
 * the given request codes.
 */
package com.belleto.designerasistant.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.ui.common.ImagePickActivity;

import java.io.File;

/**
 * 选择获取照片方式（拍照/相册）的弹窗
 */
public class ImageUtil {

	/**
	 * 拍照请求码 7，相册请求码 2
	 */
	public static void selectPickStyleWindow(Activity activity, View parent, StringBuffer tempPath) {
		selectPickStyleWindowWithRequest(7, 2, activity, parent, tempPath);
	}

	/**
	 * 拍照的文件名写入 tempPath（文件在 Constant.CAMERA_PATH 下）；相册返回 resultCode 1 与 "data" 路径列表
	 */
	public static void selectPickStyleWindowWithRequest(final int cameraRequest, final int albumRequest,
			final Activity activity, View parent, final StringBuffer tempPath) {
		View content = LayoutInflater.from(activity).inflate(R.layout.select_pick_style_pop, null);
		final PopupWindow popWin = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		content.findViewById(R.id.style1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Without mounted storage no output file is given, and tempPath keeps its earlier
				// value.
				if (SystemMethod.hasSdcard()) {
					// The caller's buffer is cleared so it holds only the new name. The caller
					// must join it with CAMERA_PATH to get the full path.
					tempPath.setLength(0);
					// The millisecond time keeps each photo name unique.
					tempPath.append("拍照" + System.currentTimeMillis() + ".jpg");
					File dir = new File(Constant.CAMERA_PATH);
					// mkdirs returns false if the folder already exists, and that result is
					// ignored.
					dir.mkdirs();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, tempPath.toString())));
				}
				// The camera is started even without storage, just with no output file.
				activity.startActivityForResult(intent, cameraRequest);
				popWin.dismiss();
			}
		});
		content.findViewById(R.id.style2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 从相册获取
				activity.startActivityForResult(new Intent(activity, ImagePickActivity.class), albumRequest);
				popWin.dismiss();
			}
		});
		content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		// Focusable, so the popup takes touches and the back key while it is open.
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// 设置背景后点击外部才会关闭
		popWin.setBackgroundDrawable(new PaintDrawable(Color.parseColor("#55000000")));
		popWin.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
