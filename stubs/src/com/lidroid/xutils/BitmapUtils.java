// Stand-in for the xUtils 2 library (not served by any registry here): loads an image from a URL or a file on worker threads and shows it in a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images are cached only in memory here, so an evicted image is fetched again; xUtils also keeps
 * downloaded images in a disk cache.
 */
public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
		Thread thread = new Thread(runnable, "BitmapUtils");
		thread.setDaemon(true);
		return thread;
	});

	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	// the uri each view waits for: a recycled list row shows only the image it asked for last
	private static final Map<View, String> WAITING = Collections.synchronizedMap(new WeakHashMap<View, String>());

	private final Context context;
	private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
	private boolean paused;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, defaultDisplayConfig, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
		display(container, uri, displayConfig, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, defaultDisplayConfig, callBack);
	}

	/** Holds loading back (PauseOnScrollListener) until resumeTasks. */
	public synchronized void pauseTasks() {
		paused = true;
	}

	public synchronized void resumeTasks() {
		paused = false;
		notifyAll();
	}

	/** Call on the main thread. Without a callback the image, or the load-failed drawable, goes into the view. */
	private <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		BitmapSize maxSize = config.getBitmapMaxSize();
		final String key = uri + (maxSize == null ? "" : "#" + maxSize.getWidth() + "x" + maxSize.getHeight());
		Bitmap cached = MEMORY_CACHE.get(key);
		WAITING.put(container, key);
		if (cached != null) {
			completed(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		if (config.getLoadingDrawable() != null) {
			setDrawable(container, config.getLoadingDrawable());
		}
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			final Bitmap bitmap = load(uri, config);
			main.post(() -> {
				if (!key.equals(WAITING.get(container))) {
					return;
				}
				if (bitmap == null) {
					WAITING.remove(container);
					if (callBack != null) {
						callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
					} else if (config.getLoadFailedDrawable() != null) {
						setDrawable(container, config.getLoadFailedDrawable());
					}
				} else {
					MEMORY_CACHE.put(key, bitmap);
					completed(container, uri, bitmap, config, BitmapLoadFrom.URI, callBack);
				}
			});
		});
	}

	private <T extends View> void completed(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
		WAITING.remove(container);
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
		} else if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private void setDrawable(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackground(drawable);
		}
	}

	/** On a worker thread: the decoded image (shrunk by powers of two toward the max size), or null. */
	private Bitmap load(String uri, BitmapDisplayConfig config) {
		try {
			synchronized (this) {
				while (paused) {
					wait();
				}
			}
			byte[] data;
			// Any uri that is not http or https is read as a file path; xUtils also reads
			// "assets/" uris from the app's assets.
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				URLConnection connection = new URL(uri).openConnection();
				connection.setConnectTimeout(15 * 1000);
				connection.setReadTimeout(15 * 1000);
				try (InputStream in = connection.getInputStream()) {
					data = in.readAllBytes();
				}
			} else {
				data = Files.readAllBytes(new File(uri).toPath());
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			BitmapSize maxSize = config.getBitmapMaxSize();
			if (maxSize != null && maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				options.inSampleSize = 1;
				while (options.outWidth / (options.inSampleSize * 2) >= maxSize.getWidth()
						&& options.outHeight / (options.inSampleSize * 2) >= maxSize.getHeight()) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
			}
			options.inPreferredConfig = config.getBitmapConfig();
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			return null;
		}
	}
}
