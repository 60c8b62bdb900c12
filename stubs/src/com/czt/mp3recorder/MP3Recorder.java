// Stand-in for the MP3 recorder library (not served by any registry here). There is no microphone:
// startRecording creates the named file and posts 0x9999 (recording started); stop fills it with silent
// MP3 frames for the time recorded and posts 0x9997 (stopped); a file that can't be written posts 0x9998.
package com.czt.mp3recorder;

import android.os.Handler;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
	private static final int MSG_REC_STARTED = 0x9999;
	private static final int MSG_REC_STOPPED = 0x9997;
	private static final int MSG_ERROR = 0x9998;

	// One MPEG-1 Layer III frame, mono, 32 kHz, 32 kbit/s: 144 bytes, 1152 samples (36 ms). A header
	// followed by zeros (no coded data) decodes as silence.
	private static final int FRAME_BYTES = 144;
	private static final int FRAME_MS = 36;

	private final Handler handler;
	private String path;
	private long startTime;
	private boolean recording;

	public MP3Recorder(Handler handler) {
		this.handler = handler;
	}

	public void startRecording(String path) {
		if (recording) {
			return;
		}
		try {
			new FileOutputStream(path).close();
		} catch (IOException e) {
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		}
		this.path = path;
		startTime = SystemClock.elapsedRealtime();
		recording = true;
		handler.sendEmptyMessage(MSG_REC_STARTED);
	}

	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		long frames = (SystemClock.elapsedRealtime() - startTime + FRAME_MS - 1) / FRAME_MS;
		byte[] frame = new byte[FRAME_BYTES];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x18;
		frame[3] = (byte) 0xC0;
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				for (long i = 0; i < frames; i++) {
					out.write(frame);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			handler.sendEmptyMessage(MSG_ERROR);
			return;
		}
		handler.sendEmptyMessage(MSG_REC_STOPPED);
	}

	public boolean isRecording() {
		return recording;
	}
}
