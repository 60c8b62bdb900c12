/*
 * Crash logger for the whole process: init stores the context, saves the current default handler
 * and installs this singleton in its place. On an uncaught exception it appends the timestamp,
 * package name, thread name and stack trace through LogOut.appendLog, then hands the exception to
 * the saved handler.
 */
package com.ralrovel.bluetableapp.exception;

import android.content.Context;

import com.ralrovel.bluetableapp.tools.LogOut;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Uncaught-exception handler: writes the crash to the module's log file, then lets the system's handler end the app. */
public class FatalExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static FatalExceptionHandler instance;
	private Context mContext;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private FatalExceptionHandler() {
	}

	public static synchronized FatalExceptionHandler getInstance() {
		if (instance == null) {
			instance = new FatalExceptionHandler();
		}
		return instance;
	}

	/**
	 * Must run before any crash, because uncaughtException reads mContext.
	 */
	public void init(Context context) {
		mContext = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		LogOut.appendLog(LogOut.TimeStampToLongStr() + mContext.getPackageName() + " " + thread.getName() + "\r\n" + writer.toString());
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// With no earlier handler to end the app, the process kills itself so it does not keep
			// running after the crash.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
