// Stand-in for the xUtils 2 library (not served by any registry here): a text field of a MultipartEntity, in UTF-8.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringBody extends ContentBody {

	private final byte[] content;

	public StringBody(String text) {
		content = text.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public String getMimeType() {
		return "text/plain; charset=UTF-8";
	}

	@Override
	public long getContentLength() {
		return content.length;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(content);
	}
}
