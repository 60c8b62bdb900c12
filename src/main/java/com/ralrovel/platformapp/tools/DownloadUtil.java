/*
 * Downloads a file from a URL on a worker thread into File_path while a modal dialog shows
 * progress, then launches the Android package installer on it. The worker reports through handler
 * messages: 0 starts the bar, 1 updates it, 2 finishes and installs, 3 cancels and deletes the
 * file, 4 reports a missing file and -1 reports an error. Closing the dialog clears flag, which
 * stops the copy loop after its current chunk. When download_type is 1, cancel, missing-file and
 * error outcomes all send the user back to LoginActivity and finish the current activity.
 */
package com.ralrovel.platformapp.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.ui.login.LoginActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

/**
 * 下载类
 */
public class DownloadUtil {
	/**
	 * These codes only feed down_type, and both switch branches in down_file compute the same name
	 * and size, so every value behaves alike.
	 */
	public static final int DOWN_FILE = 1;
	public static final int DOWN_STREAM_MUSIC = 2;
	public static final int DOWN_STREAM_TEXT = 3;
	public static final int DOWN_BLOG_MUSIC = 4;
	public static final int DOWN_BLOG_VIDEO = 5;
	public static final int DOWN_PARENT_BLOG_MUSIC = 6;
	public static final int DOWN_PARENT_BLOG_VIDEO = 7;
	/**
	 * Content length from the connection; down_file rejects values of zero or below before any
	 * progress message is sent.
	 */
	private int fileSize;// 文件大小
	private String filename;
	private int downLoadFileSize;
	public int down_type;
	private String music_name;
	private String txt_name;
	private String blog_fileName;
	/**
	 * Static, so a second instance's showDownloadProgress replaces the dialog the first instance's
	 * handler dismisses.
	 */
	public static Dialog dialog;
	private TextView download_progress;
	private ProgressBar pbar;
	private String download_url = "";
	/**
	 * Cleared when the dialog is dismissed and checked after each chunk in down_file.
	 */
	private boolean flag = true;
	/**
	 * 下载路径
	 */
	private String File_path = URLS.DOWNLOAD_APK_PATH;
	/**
	 * 下载类型，默认为新版本下载
	 */
	private int download_type = 1;
	/** 非UI线程中,发送进度消息,在Handler中处理进度条 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// Intentional fall-through: the max is set, then the first progress and percentage
				// are drawn.
				case 0:
					pbar.setMax(fileSize);
				case 1:
					pbar.setProgress(downLoadFileSize);
					// Percentage as an int, for example 512 of 2048 bytes gives 25; fileSize is
					// positive here because down_file throws first otherwise.
					int result = (int) (((float) downLoadFileSize / fileSize) * 100);
					download_progress.setText("正在下载...[" + result + "%]");
					break;
				case 2:
					dialog.dismiss();
					Toast.makeText(con, "文件下载完成", Toast.LENGTH_LONG).show();
					// Builds the same path down_file wrote to via new File(File_path, filename).
					installApkApplication(con, new File(File_path + File.separator + filename));
					break;
				// 删除下载的文件
				case 3:
					// Removes the partial file; filename is null when cancelled before the
					// connection returned.
					if (null != filename) {
						File delFile = new File(File_path, filename);
						delFile.delete();
					}
					Toast.makeText(con, "已取消下载", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					// 判断如果强制更新，则退回登陆界面。重新进入程序
					if (1 == download_type) {
						// The same return-to-login block recurs in cases 4 and -1 for
						// download_type 1.
						Intent _auth = new Intent();
						_auth.setClass(con, LoginActivity.class);
						con.startActivity(_auth);
						((Activity) con).finish();
					}
					String error = msg.getData().getString("error");
					break;
				case 4:
					dialog.dismiss();
					Toast.makeText(con, "更新的版本不存在！", Toast.LENGTH_SHORT).show();
					// 判断如果强制更新，则退回登陆界面,重新进入程序
					if (1 == download_type) {
						Intent _auth = new Intent();
						_auth.setClass(con, LoginActivity.class);
						con.startActivity(_auth);
						((Activity) con).finish();
					}
					break;
				case -1:
					// The error text comes from sendError's bundle; a null message shows just
					// "下载失败".
					String error1 = msg.getData().getString("error");
					dialog.dismiss();
					Toast.makeText(con, error1 == null ? "下载失败" : "下载失败：" + error1, Toast.LENGTH_SHORT).show();
					// 判断如果强制更新，则退回登陆界面,重新进入程序
					if (1 == download_type) {
						Intent _auth = new Intent();
						_auth.setClass(con, LoginActivity.class);
						con.startActivity(_auth);
						((Activity) con).finish();
					}
					break;
				}

			}
			super.handleMessage(msg);
		}
	};

	private Context con;

	public DownloadUtil(Context con) {
		this.con = con;
	}

	/**
	 * 开始下载
	 * 
	 * @param url
	 *            下载地址
	 * @param flag_id
	 *            下载类型，1为新版本下载
	 */
	public void download(String url, int flag_id) {
		// The dialog and its views are created before the worker starts, so handler messages never
		// find them unset.
		this.download_url = url;
		this.download_type = flag_id;
		showDownloadProgress(con);
		startDownload();
	}

	/**
	 * 设置下载路径
	 * 
	 * @param path
	 */
	public void setDownloadPath(String path) {
		// Null or empty paths are ignored, keeping the previous or default path.
		if (path == null || path.length() == 0) {
			return;
		}
		File_path = path;
	}

	/**
	 * Expects showDownloadProgress to have run first, since the handler cases use dialog, pbar and
	 * download_progress.
	 */
	public void startDownload() {
		new Thread() {
			public void run() {
				System.out.println("begin download...");
				try {
					down_file(download_url, File_path);
				} catch (ClientProtocolException e) {
					System.out.println(e.getMessage());
					sendError(e.getMessage());
				} catch (SocketTimeoutException e) {
					System.out.println(e.getMessage() + "网络连接超时请重试");
					sendError("网络连接超时请重试");
				} catch (IOException e) {
					System.out.println(e.getMessage());
					sendError(e.getMessage());
				}
			};
		}.start();
	}

	private void showDownloadProgress(Context mAct) {
		// Replaces the shared static dialog for this download.
		dialog = new Dialog(mAct, R.style.dialog_default);
		dialog.setContentView(R.layout.apk_download);
		download_progress = (TextView) dialog.findViewById(R.id.downloadtitle);
		pbar = (ProgressBar) dialog.findViewById(R.id.up_bar);
		// 对话框关闭时停止下载
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Fires for every dismissal, including those done by the handler after completion
				// or error.
				flag = false;
			}

		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back dismisses the dialog, which clears flag, then queues message 3 to delete
				// the file; returning true consumes the key.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					sendMsg(3);
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Uses the constructor's context rather than the argument, and casts it to Activity, so con
	 * must be an Activity.
	 */
	public void installApkApplication(Context mCon,File apkFile) {
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(intent);
		((Activity) con).finish();
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            文件地址
	 * @throws IOException
	 */
	public void down_file(String url, String path) throws IOException {
		// Connection setup is outside the inner try, so its IOExceptions propagate to
		// startDownload's catches.
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();

		// 获取文件名和文件大小
		switch (getDown_type()) {
		case DOWN_FILE:
			// Takes the text after the last slash, so ".../files/app.apk" yields "app.apk"; a URL
			// without a slash yields the whole string.
			this.filename = url.substring(url.lastIndexOf("/") + 1);
			this.fileSize = conn.getContentLength();
			break;
		default:
			this.filename = url.substring(url.lastIndexOf("/") + 1);
			this.fileSize = conn.getContentLength();
			break;
		}
		// A FileNotFoundException, whether from getInputStream on a not-found response or from
		// opening the output file, is reported as message 4.
		try {
			InputStream is = conn.getInputStream();
			// An unknown length (-1) lands in the generic catch below and is reported through
			// sendError.
			if (this.fileSize <= 0) {
				throw new RuntimeException("无法获知文件大小 ");
			}
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			// Writes into File_path; the path argument does not affect the destination.
			File file = new File(File_path, filename);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// Reads 1 KB at a time and posts one progress message per chunk.
				byte[] buf = new byte[1024];
				this.downLoadFileSize = 0;
				sendMsg(0);
				do {
					int numread = is.read(buf);
					if (numread == -1) {
						break;
					}
					fos.write(buf, 0, numread);
					downLoadFileSize += numread;
					sendMsg(1);// 更新进度条
				} while (flag);
			} finally {
				fos.close();
			}
			// Only an exact byte match triggers install, so a cancelled or short download never
			// reaches message 2.
			if (this.downLoadFileSize == this.fileSize) {
				// 下载完成
				sendMsg(2);
			}
			try {
				is.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
		} catch (FileNotFoundException e) {
			// 下载的版本不存在
			sendMsg(4);
		} catch (Exception e) {
			// Deletes whatever partial file exists, then reports the message as a -1 error.
			Log.e("tag", "error: " + e.getMessage(), e);
			if (null != filename) {
				new File(File_path, filename).delete();
			}
			sendError(e.getMessage());
		}
	}

	/**
	 * getData creates the message's bundle on demand, so the error string rides along with what =
	 * -1.
	 */
	private void sendError(String error) {
		Message msg = new Message();
		msg.what = -1;
		msg.getData().putString("error", error);
		handler.sendMessage(msg);
	}

	/**
	 * 发送消息
	 * 
	 * @param flag
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * down_type defaults to 0 and only chooses a switch branch in down_file.
	 */
	public int getDown_type() {
		return down_type;
	}

	public void setDown_type(int down_type) {
		this.down_type = down_type;
	}

	public String getMusic_name() {
		return music_name;
	}

	public void setMusic_name(String music_name) {
		this.music_name = music_name;
	}

	public String getTxt_name() {
		return txt_name;
	}

	public void setTxt_name(String txt_name) {
		this.txt_name = txt_name;
	}

	public String getBlog_fileName() {
		return blog_fileName;
	}

	public void setBlog_fileName(String blog_fileName) {
		this.blog_fileName = blog_fileName;
	}

}
