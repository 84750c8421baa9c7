// Stand-in (small working replacement) for xUtils 2, written for this project: one request running on a background thread
// over java.net.HttpURLConnection, its callbacks posted to the main thread.
// stop() aborts it; no callback runs after that.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class HttpHandler<T> {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	private interface Job<T> {
		T call() throws IOException, HttpException;
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final RequestCallBack<T> callBack;
	private volatile boolean stopped;
	private volatile HttpURLConnection conn;
	private long posted;

	private HttpHandler(RequestCallBack<T> callBack) {
		this.callBack = callBack;
	}

	// for HttpUtils.send: the response body as a UTF-8 String
	public static HttpHandler<String> send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		HttpHandler<String> h = new HttpHandler<>(callBack);
		POOL.execute(() -> h.run(() -> h.text(method == HttpMethod.POST, url, params)));
		return h;
	}

	// for HttpUtils.download: the body streamed into the target file
	public static HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		HttpHandler<File> h = new HttpHandler<>(callBack);
		POOL.execute(() -> h.run(() -> h.file(url, new File(target), autoResume, autoRename)));
		return h;
	}

	public void stop() {
		stopped = true;
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	private void run(Job<T> job) {
		if (stopped) {
			return;
		}
		post(() -> callBack.onStart());
		try {
			T result = job.call();
			post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
		} catch (HttpException e) {
			post(() -> callBack.onFailure(e, e.getMessage()));
		} catch (IOException | RuntimeException e) {
			HttpException error = new HttpException(e);
			post(() -> callBack.onFailure(error, e.toString()));
		}
	}

	private void post(Runnable r) {
		main.post(() -> {
			if (!stopped && callBack != null) {
				r.run();
			}
		});
	}

	private void progress(long total, long current, boolean uploading) {
		if (total <= 0 || current < total && current - posted < total / 100) {
			return;
		}
		posted = current;
		post(() -> callBack.onLoading(total, current, uploading));
	}

	private String text(boolean isPost, String url, RequestParams params) throws IOException, HttpException {
		byte[] body = isPost ? new byte[0] : null;
		String type = null;
		if (params != null && isPost && params.isMultipart()) {
			String boundary = "----HttpUtils" + Long.toHexString(System.nanoTime());
			body = params.multipart(boundary);
			type = "multipart/form-data; boundary=" + boundary;
		} else if (params != null) {
			String query = params.encoded();
			if (isPost) {
				body = query.getBytes(UTF_8);
				type = "application/x-www-form-urlencoded; charset=UTF-8";
			} else if (!query.isEmpty()) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
		}
		HttpURLConnection c = open(url, body, type, 0);
		check(c);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	private File file(String url, File file, boolean autoResume, boolean autoRename) throws IOException, HttpException {
		long from = autoResume && file.exists() ? file.length() : 0;
		HttpURLConnection c = open(url, null, null, from);
		if (from > 0 && c.getResponseCode() == 416) { // the whole file is already here
			return file;
		}
		check(c);
		boolean append = c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
		long done = append ? from : 0, length = c.getContentLengthLong(), total = length < 0 ? -1 : done + length;
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		posted = 0;
		try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				progress(total, done += n, false);
			}
		}
		String disposition = autoRename ? c.getHeaderField("Content-Disposition") : null;
		Matcher m = Pattern.compile("filename=\"?([^\";]+)").matcher(disposition == null ? "" : disposition);
		if (m.find()) { // autoRename: take the file name the server gives
			File renamed = new File(file.getParentFile(), new File(m.group(1)).getName());
			if (!renamed.exists() && file.renameTo(renamed)) {
				return renamed;
			}
		}
		return file;
	}

	// a POST when body is not null; a Range from the given offset when it is positive
	private HttpURLConnection open(String url, byte[] body, String type, long from) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		conn = c;
		if (stopped) {
			throw new IOException("stopped");
		}
		c.setConnectTimeout(15000);
		c.setReadTimeout(15000);
		if (from > 0) {
			c.setRequestProperty("Range", "bytes=" + from + "-");
		}
		if (body != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			if (type != null) {
				c.setRequestProperty("Content-Type", type);
			}
			c.setFixedLengthStreamingMode(body.length);
			posted = 0;
			try (OutputStream out = c.getOutputStream()) {
				for (int n = 0; n < body.length;) {
					int k = Math.min(8192, body.length - n);
					out.write(body, n, k);
					progress(body.length, n += k, true);
				}
			}
		}
		return c;
	}

	private static void check(HttpURLConnection c) throws IOException, HttpException {
		int code = c.getResponseCode();
		if (code < 200 || code > 299) {
			throw new HttpException(code + " " + c.getResponseMessage());
		}
	}
}
