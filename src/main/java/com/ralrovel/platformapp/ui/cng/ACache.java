/*
 * Keeps string values on disk, one file per key in an "ACache" folder under the app's cache
 * directory, each named by its URL-encoded key. Reads, writes and deletes all take one static
 * lock, so calls from different instances and threads never interleave on a file. Failures are
 * printed and swallowed: a failed write reports nothing, and a failed read returns null just like
 * a missing key.
 */
package com.ralrovel.platformapp.ui.cng;

import android.content.Context;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** A small string cache kept as one file per key under the app's cache folder. */
public class ACache {
	/**
	 * Static so that every instance returned by get shares it, even though each call creates a new
	 * instance over the same folder.
	 */
	private static final Object LOCK = new Object();
	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		synchronized (LOCK) {
			write(key, value);
		}
	}

	private void write(String key, String value) {
		OutputStream out = null;
		try {
			// Created on demand before each write, because FileOutputStream fails when the folder
			// is missing.
			cacheDir.mkdirs();
			// FileOutputStream truncates an existing file, so put replaces the old value instead
			// of appending to it.
			out = new FileOutputStream(fileOf(key));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** The value, or null when the key is not cached. */
	public String getAsString(String key) {
		synchronized (LOCK) {
			return read(key);
		}
	}

	private String read(String key) {
		File file = fileOf(key);
		// A missing file is the "not cached" case.
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Reads in 4096-byte chunks until the end of the stream, so values of any length come
			// back whole.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/** The value as a JSON array, or null when it is not cached or not an array. */
	public JSONArray getAsJSONArray(String key) {
		String value = getAsString(key);
		if (value == null) {
			return null;
		}
		try {
			// Text that is not JSON, or JSON that is not an array, throws here and is returned as
			// null.
			return new JSONArray(value);
		} catch (Exception e) {
			return null;
		}
	}

	public boolean remove(String key) {
		synchronized (LOCK) {
			// False when the key had no file or the delete failed.
			return fileOf(key).delete();
		}
	}

	private File fileOf(String key) {
		try {
			// URL-encoding turns any key into one file name; for example "a/b" becomes the file
			// "a%2Fb" rather than a subfolder.
			return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this is not expected to happen.
			throw new RuntimeException(e);
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
