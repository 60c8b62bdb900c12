/*
 * Starts camera capture and gallery picks, turns the returned Uri into a file path, and shrinks
 * images for preview or upload. openCameraImage stores its target in the shared static cameraFile,
 * which the caller reads when REQUEST_CODE_CAMERA comes back; a second capture before then
 * overwrites it. Gallery results arrive as a Uri that getPath resolves through the content
 * resolver. decodeSampled does a cheap power-of-two downsample first, and getThumbUploadPath then
 * scales exactly and writes a JPEG into the ENN folder.
 */
package com.ralrovel.platformapp.homeserver.tools;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、从相册选图（请求码5004、5002），以及把图片缩成上传用的小图（存在<存储>/ENN下）
 */
public class HeadImageUtil {

	public static final int REQUEST_CODE_LOCAL = 5002;
	public static final int REQUEST_CODE_CAMERA = 5004;
	/** 预览图的最长边（像素） */
	private static final int PREVIEW_SIZE = 400;

	/** 最近一次拍照的图片文件 */
	public static File cameraFile;

	/**
	 * 拍照，照片存到cameraFile
	 */
	public static void openCameraImage(Activity activity) {
		// The timestamp in the name puts each capture in a new file; getImageDir creates the
		// folder first if it is missing.
		cameraFile = new File(getImageDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to this file, so the result must be
		// read from cameraFile rather than from the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 从相册选一张图片
	 */
	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * 图片Uri对应的文件路径：file:的Uri直接取路径，content:的（含相册文档）从媒体库查；查不到时为null
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Document Uris from the system picker hide the path in a document id such as
		// "primary:DCIM/a.jpg"; splitting on the colon gives the volume and "DCIM/a.jpg", which is
		// appended to external storage.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// Download documents carry a numeric id that is appended to the public downloads
				// Uri; Long.parseLong throws on a non-numeric id.
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// Media documents look like "image:42"; the part after the colon is the row id
				// matched against _ID.
				String[] split = docId.split(":");
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
			// Any other document provider, or an external-storage id on a volume other than
			// primary, gives null.
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	/**
	 * Reads the DATA column of the first matching row. The cursor is closed in finally on every
	 * path, including when getColumnIndexOrThrow throws.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 把图片缩到最长边不超过maxSize像素，存成JPEG，返回新文件的路径
	 */
	public static String getThumbUploadPath(String srcPath, int maxSize) throws IOException {
		Bitmap bitmap = decodeSampled(srcPath, maxSize);
		if (bitmap == null) {
			throw new IOException("不能读取图片：" + srcPath);
		}
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Sampling leaves the long side at least maxSize but under twice it, and this exact scale
		// finishes the job: a 3000x2000 photo with maxSize 800 decodes at sample 2 as 1500x1000,
		// then scales to 800x533.
		if (longSide > maxSize) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSize / longSide,
					bitmap.getHeight() * maxSize / longSide, true);
			// The unscaled bitmap is recycled at once to free its pixels before the file is
			// written.
			bitmap.recycle();
			bitmap = scaled;
		}
		File thumb = new File(getImageDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(thumb);
		try {
			// Quality 80 of 100. The stream and the bitmap are released in finally even if writing
			// fails.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return thumb.getPath();
	}

	/**
	 * 读出预览用的图片（最长边约400像素）；读不出时为null
	 */
	public static Bitmap decodeBitmap(String path) {
		return decodeSampled(path, PREVIEW_SIZE);
	}

	/** 按2的倍数缩小读取，使最长边不小于size的前提下尽量小 */
	private static Bitmap decodeSampled(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles the sample while the halved long side still reaches size: a 1000-pixel side with
		// size 400 stops at sample 2, so about 500 pixels are decoded. If the file cannot be read,
		// the second decode returns null, which callers treat as unreadable.
		while (longSide / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private static File getImageDir() {
		// Every file this class writes goes into the ENN folder at the root of external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "ENN");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
