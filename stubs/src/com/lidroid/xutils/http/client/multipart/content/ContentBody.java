// Stand-in for the xUtils 2 library (not served by any registry here): one part of a MultipartEntity.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ContentBody {

	/** null for a plain field */
	public abstract String getFilename();

	public abstract String getMimeType();

	public abstract long getContentLength();

	public abstract void writeTo(OutputStream out) throws IOException;
}
