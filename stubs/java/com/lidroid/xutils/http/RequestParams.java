// Stand-in (small working replacement) for xUtils 2, written for this project: the parameters of a request. Text
// parameters go in the query string of a GET or form-encoded (UTF-8) in a POST; a file or stream
// parameter makes the POST body multipart/form-data.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RequestParams {
	// each entry: name, value (String, File or InputStream), file name
	private final List<Object[]> params = new ArrayList<>();

	public void addBodyParameter(String name, String value) {
		params.add(new Object[] { name, value == null ? "" : value, null });
	}

	public void addBodyParameter(String name, File file) {
		params.add(new Object[] { name, file, file.getName() });
	}

	public void addBodyParameter(String name, InputStream stream, long length, String fileName) {
		params.add(new Object[] { name, stream, fileName });
	}

	boolean isMultipart() {
		for (Object[] p : params) {
			if (!(p[1] instanceof String)) {
				return true;
			}
		}
		return false;
	}

	String encoded() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object[] p : params) {
			if (p[1] instanceof String) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode((String) p[0], "UTF-8"))
						.append('=').append(URLEncoder.encode((String) p[1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	byte[] multipart(String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object[] p : params) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\""
					+ (p[2] == null ? "" : "; filename=\"" + p[2] + "\"\r\nContent-Type: application/octet-stream") + "\r\n\r\n";
			out.write(head.getBytes(UTF_8));
			if (p[1] instanceof String) {
				out.write(((String) p[1]).getBytes(UTF_8));
			} else if (p[1] instanceof File) {
				out.write(Files.readAllBytes(((File) p[1]).toPath()));
			} else {
				try (InputStream in = (InputStream) p[1]) {
					in.transferTo(out);
				}
			}
			out.write("\r\n".getBytes(UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
		return out.toByteArray();
	}
}
