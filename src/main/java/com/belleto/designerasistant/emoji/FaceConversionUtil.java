/*
 * Loads a table of emoji codes from the raw resource emoji into a shared map, then replaces every
 * occurrence of those codes in a string with image spans. getFileText must run before
 * getExpressionString can find anything, because the map starts empty and text comes back with no
 * spans until then. Callers share the single instance from getInstace, so one load serves all of
 * them.
 */
package com.belleto.designerasistant.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.belleto.designerasistant.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 表情转换：res/raw/emoji 每行为 "表情代码,图片名"（图片在 drawable 中），消息里的表情代码显示为图片
 */
public class FaceConversionUtil {

	private static FaceConversionUtil instance;

	/** 表情代码 -> drawable id */
	private final Map<String, Integer> faces = new ConcurrentHashMap<String, Integer>();

	/**
	 * Creates the instance on first use. It is synchronized so that two threads cannot each build
	 * a separate copy and split the loaded table between them.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** 读取表情表（耗时，在子线程调用） */
	public void getFileText(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.emoji), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] pair = line.split(",");
				// A line is skipped if it does not split into exactly two parts, or if its name
				// has no drawable (getIdentifier then returns 0).
				int id = pair.length != 2 ? 0 : context.getResources().getIdentifier(
						pair[1].trim(), "drawable", context.getPackageName());
				if (id != 0) {
					faces.put(pair[0].trim(), id);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 把文字中的表情代码换成图片 */
	public SpannableString getExpressionString(Context context, String text) {
		SpannableString span = new SpannableString(text);
		for (Map.Entry<String, Integer> face : faces.entrySet()) {
			String code = face.getKey();
			// Each search restarts just past the previous match, so matches never overlap. For
			// code "[a]" in "[a][a]", the spans cover 0–3 and 3–6.
			for (int i = text.indexOf(code); i >= 0; i = text.indexOf(code, i + code.length())) {
				span.setSpan(new ImageSpan(context, face.getValue()), i, i + code.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}
}
