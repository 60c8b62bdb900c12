// Stand-in for the xUtils 2 library (not served by any registry here): a multipart/form-data request body for Apache HttpClient.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartEntity extends AbstractHttpEntity {

	private final String boundary = UUID.randomUUID().toString().replace("-", "");
	private final List<String> names = new ArrayList<String>();
	private final List<ContentBody> bodies = new ArrayList<ContentBody>();

	public MultipartEntity() {
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	public void addPart(String name, ContentBody body) {
		names.add(name);
		bodies.add(body);
	}

	private byte[] head(int i) {
		ContentBody body = bodies.get(i);
		String disposition = "form-data; name=\"" + names.get(i) + "\""
				+ (body.getFilename() == null ? "" : "; filename=\"" + body.getFilename() + "\"");
		return ("--" + boundary + "\r\nContent-Disposition: " + disposition + "\r\nContent-Type: "
				+ body.getMimeType() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
	}

	private byte[] tail() {
		return ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public long getContentLength() {
		long length = tail().length;
		for (int i = 0; i < bodies.size(); i++) {
			length += head(i).length + bodies.get(i).getContentLength() + 2;
		}
		return length;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < bodies.size(); i++) {
			out.write(head(i));
			bodies.get(i).writeTo(out);
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(tail());
		out.flush();
	}

	/**
	 * Writes the whole body into a byte array and returns a stream over it, whereas the library's
	 * multipart entity throws UnsupportedOperationException from getContent.
	 */
	@Override
	public InputStream getContent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
