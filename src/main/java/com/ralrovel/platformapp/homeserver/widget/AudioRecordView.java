/*
 * Provides a record, play and delete strip for one MP3 voice note: init builds a row of three
 * image buttons above a tip text, and one shared touch listener routes each press by view id to
 * down, up or move. Recording and its outcome run through mHandler on the main looper: down posts
 * start or stop messages, MP3Recorder is given the same handler, and the completion, failure and
 * countdown codes decide whether the file is kept and reported or deleted. setMp3FilePath must run
 * before recording, because with no path the start message records nothing. Playback toggles a
 * MediaPlayer that is released after completion, on stop or on detach.
 */
package com.ralrovel.platformapp.homeserver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.ralrovel.blueapp.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AudioRecordView extends LinearLayout{

    /**
     * 根文件夹名称
     */
    private static final String rootPath = "ENN";
    /**
     * 录音开始标识
     */
    private static final int STRAT_RECORDING_OPERATION = 0x11;
    /**
     * 录音停止标识
     */
    private static final int STOP_RECORDING_OPERATION = 0x12;
    
    /**
     * View ids that down, up and move switch on to tell the buttons apart; they are compared only
     * with view ids, so DELETE_VIEW_ID sharing a value with a message code does not clash.
     */
    private static final int RECORDING_VIEW_ID = 0x01;
    private static final int PLAY_VIEW_ID = 0x111;
    private static final int DELETE_VIEW_ID = 0x11;
    /**
     * 界面padding
     */
    private int contentPadding;
    /**
     * 初始化录音管理类
     */
    private MP3Recorder mp3Recorder;
    /**
     * 播放类
     */
    private MediaPlayer mMediaPlayer;
    /**
     * 异步handler
     */
    private Handler mHandler;
    /**
     * 录音Mp3 文件路径
     */
    private String audioMp3Path;

    /**
     * Horizontal row that initBtnLayout fills with the three button cells; it is added first, so
     * it sits above the tip text in this vertical view.
     */
    private LinearLayout firstLv;
    /**
     * 录音状态Drawable
     */
    private Drawable drawableRecording;
    /**
     * 选择状态Drawable
     */
    private Drawable drawableSelectorPlay;
    /**
     * Read from the AudioView attributes in init; drawableSelectorRecord is also put back on the
     * record button when recording completes or when the view is reattached without a file.
     */
    private Drawable drawableSelectorRecord;
    private Drawable drawableSelectorDelete;

    /**
     * Shown at start and restored after a delete; while a countdown runs, onTick replaces it with
     * the remaining seconds.
     */
    private final String TIME_COUNT_DOWN_TIP = "计时1分钟";
    /**
     * 录音时间计时器
     */
    private TextView recordTimeCountDown;
    /***
     * 录音最大时间
     */
    private long maxRecordingTime = 1 * 60 * 1000;
    /**
     * 录音最小时间
     */
    private long minRecordingTime = 10 * 1000;
    
    
    /**
     * The code keeps record enabled while no file is held and play and delete enabled while one
     * is, except that delete is disabled during playback.
     */
    private ImageView recordImageView, playImageView, deleteImageView;
    /**
     * Created fresh for each 0x9999 message and cancelled when the 0x9997 completion arrives.
     */
    private RecordCountDownTimer mTimer;
    /**
     * 记录用户开始录音的时间
     */
    private long recordingTime;
    /***
     * 是否是正常完成录音,判断是否是突然发生的情况
     */
    private boolean isNormalCompletion = true;
    /**
     * 是否是超出时间
     */
    private boolean isExcedLimitTime;
    /**
     * 事件监听器
     */
    private onOperationClickListener operationClickListener;
    /**
     * Stored by setMp3FilePath and placed into generated file names.
     */
    private String userId;

    /**
     * Called on the main thread, from mHandler or the touch listener; each call is skipped when no
     * listener is set.
     */
    public interface onOperationClickListener {
        /**
         * 删除音频文件
         */
        public void deleteSuccess();

        /**
         * 录音成功
         *
         * @param audioMp3Path   音频地址
         * @param isExceedMaxNum 录音是否是超过最大时长
         */
        public void recordingSuccess(String audioMp3Path, boolean isExceedMaxNum);

        /**
         * 录音失败
         *
         * @param isTimeShort 录音时间是否过短
         */
        public void recordingError(boolean isTimeShort);

        /***
         * 录音过程中取消
         */
        public void recordingCancel();
    }

    public void setonOperationClickListener(onOperationClickListener operationClickListener) {
        this.operationClickListener = operationClickListener;
    }

    /**
     * With a non-empty path, the view switches to the recorded state; otherwise it builds a fresh
     * timestamped path, which stays null when external storage is not mounted, and start messages
     * then do nothing.
     */
    public void setMp3FilePath(String audioFilePath, String userId) {
    	this.userId=userId;
        if (!TextUtils.isEmpty(audioFilePath)) {
            this.audioMp3Path = audioFilePath;
            playImageView.setEnabled(true);
            deleteImageView.setEnabled(true);
            recordImageView.setEnabled(false);
            setAudioRecordTip("录音结束", getResources().getColor(R.color.grey_text));
        } else {
        	this.audioMp3Path = jointMp3FilePath(rootPath,userId);
        }
    }

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        init(context, attrs);
        // The main-looper handler makes recorder messages and state changes touch views only on
        // the UI thread, handled one at a time in arrival order.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Codes 0x9997 to 0x9999 are not sent anywhere in this file; the only other holder
                // of mHandler is mp3Recorder.
                switch (msg.what) {
                    // 录音完成
                    case 0x9997:
                        // Stops the countdown so that its onFinish does not post another stop for
                        // a recording that has already ended.
                        AudioRecordView.this.mTimer.cancel();
                        recordImageView.setImageDrawable(drawableSelectorRecord);
                        // Measured from the press that started recording; with the default 10000
                        // ms minimum, a stop after 8000 ms gives isTimeShort true.
                        boolean isTimeShort = (System.currentTimeMillis() - recordingTime) < minRecordingTime;
                        // A cancel from dragging off the button takes priority over a short take:
                        // the listener gets recordingCancel, otherwise recordingError with true;
                        // either way the file is deleted and the flag reset for the next attempt.
                        if (!isNormalCompletion || isTimeShort) {
                            if (operationClickListener != null) {
                                if (!isNormalCompletion) {
                                    operationClickListener.recordingCancel();
                                } else {
                                    operationClickListener.recordingError(isTimeShort);
                                }
                            }
                            isNormalCompletion = true;
                            deleteMp3File();
                        } else {
                            if (operationClickListener != null) {
                                // isExcedLimitTime tells the listener whether the countdown ran
                                // out rather than a tap ending the take; it is cleared afterwards,
                                // so the next recording starts false.
                                operationClickListener.recordingSuccess(audioMp3Path, isExcedLimitTime);
                            }
                            isExcedLimitTime = false;
                            playImageView.setEnabled(true);
                            deleteImageView.setEnabled(true);
                            // Record is disabled so no new take starts on this path until delete
                            // re-enables it.
                            recordImageView.setEnabled(false);
                        }
                        break;
                    // 录音失败
                    case 0x9998:
                        // Failure discards the partial file and returns the buttons to the
                        // ready-to-record state.
                        if (operationClickListener != null) {
                            operationClickListener.recordingError(false);
                        }
                        deleteMp3File();
                        playImageView.setEnabled(false);
                        deleteImageView.setEnabled(false);
                        recordImageView.setEnabled(true);
                        break;
                    // 开始倒计时
                    case 0x9999:
                        // Each start gets a new timer built from the current maxRecordingTime,
                        // ticking once a second.
                        AudioRecordView.this.mTimer = new RecordCountDownTimer(maxRecordingTime, 1000);
                        AudioRecordView.this.mTimer.start();
                        break;
                    case AudioRecordView.STRAT_RECORDING_OPERATION:
                        // Does nothing when no path is set, for example before setMp3FilePath or
                        // when storage was not mounted.
                        if (!TextUtils.isEmpty(audioMp3Path)) {
                            mp3Recorder.startRecording(audioMp3Path);
                        }
                        break;
                    case AudioRecordView.STOP_RECORDING_OPERATION:
                        // Only stops the recorder and shows the end tip; listener callbacks and
                        // button changes happen in the 0x9997 case.
                        AudioRecordView.this.mp3Recorder.stop();
                        AudioRecordView.this.setAudioRecordTip("录音结束", getResources().getColor(R.color.grey_text));
                        break;
                }
            }
        };
        // The recorder receives mHandler, so it must be built after the handler is assigned.
        if (mp3Recorder == null)
            this.mp3Recorder = new MP3Recorder(mHandler);
    }
    /***
     * 设置录制时间
     *
     * @param maxRecordingTime 录制最大时间
     * @param minRecordingTime 录制最小时间
     */
    public void setTotalRecordingTime(long maxRecordingTime, long minRecordingTime) {
        // maxRecordingTime takes effect at the next countdown start; minRecordingTime is read at
        // the next completion check, including one for a take already in progress.
        this.maxRecordingTime = maxRecordingTime;
        this.minRecordingTime = minRecordingTime;
    }

    private void init(Context context, AttributeSet attrs) {
        // As read here, indices are 0 padding, 1 play, 2 delete, 3 record and 4 the in-progress
        // record image.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AudioView);
        drawableRecording = arr.getDrawable(4);
        drawableSelectorDelete = arr.getDrawable(2);
        drawableSelectorPlay = arr.getDrawable(1);
        drawableSelectorRecord = arr.getDrawable(3);
        drawableRecording = arr.getDrawable(4);
        // A missing dimension gives 0, so the buttons then have no padding.
        contentPadding = (int) arr.getDimension(0, 0F);
        arr.recycle();

        firstLv = new LinearLayout(getContext());
        firstLv.setOrientation(LinearLayout.HORIZONTAL);

        playImageView = initBtnLayout(drawableSelectorPlay, "播放", false, PLAY_VIEW_ID);
        recordImageView = initBtnLayout(drawableSelectorRecord, "录音", true, RECORDING_VIEW_ID);
        deleteImageView = initBtnLayout(drawableSelectorDelete, "删除", false, DELETE_VIEW_ID);
        // The row is added first and addTips then appends the tip below it, because this view is
        // vertical.
        addView(firstLv);
        addTips();

    }
    /**
     * 添加计时文本
     */
    private void addTips() {
        LinearLayout recordLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        recordLayout.setLayoutParams(layoutParams);
        recordLayout.setGravity(Gravity.CENTER);

        recordTimeCountDown = new TextView(getContext());
        recordTimeCountDown.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recordTimeCountDown.setText(TIME_COUNT_DOWN_TIP);
        recordTimeCountDown.setTextSize(15);
        recordTimeCountDown.setTextColor(Color.BLACK);

        recordLayout.addView(recordTimeCountDown);
        addView(recordLayout);
    }

    /***
     * 初始化录音播放按钮
     */
    private ImageView initBtnLayout(Drawable drawable, String text, boolean enable, int id) {
        // Each button sits centred in its own weight-1 cell, so the three split the row width
        // equally.
        LinearLayout recordLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
        recordLayout.setLayoutParams(layoutParams);
        recordLayout.setGravity(Gravity.CENTER);
        recordLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Without a drawable the button is still added, only empty.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            imageView.setImageDrawable(drawable);
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        imageView.setId(id);
        // The record button keeps its default enabled state, so the enable argument matters only
        // for play and delete.
        if (id != RECORDING_VIEW_ID)
            imageView.setEnabled(enable);
        // All three buttons share one touch listener, which dispatches on view id.
        imageView.setOnTouchListener(onTouchListener);
        recordLayout.addView(imageView);
        firstLv.addView(recordLayout);
        return imageView;
    }

    /***
     * 触屏监听事件
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // If a click listener is attached, performClick runs it and the event is consumed
                // here without reaching down, up or move; this runs for every action, moves
                // included.
                if (v.performClick())
                    return true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        down(v);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        up(v);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        move(v, event);
                        break;
                }
                // Returning true keeps later events of the gesture coming here; an exception from
                // any handler instead falls through to return false.
                return true;
            } catch (Exception e) {
            }
            return false;
        }
    };

    /**
     * Play and delete act on release; the record button has no release action, so a take is
     * started and stopped by presses.
     */
    private void up(View v) {
        switch (v.getId()) {
            case PLAY_VIEW_ID:
                playRecording(audioMp3Path);
                break;
            case DELETE_VIEW_ID:
                // Playback stops before the file goes; deleteSuccess fires only when a listener is
                // set and deleteMp3File reports a deletion, while the buttons and tip reset
                // regardless.
                stopPlayingAudio();
                if (operationClickListener != null && deleteMp3File()) {
                    operationClickListener.deleteSuccess();
                }
                deleteImageView.setEnabled(false);
                playImageView.setEnabled(false);
                recordImageView.setEnabled(true);
                recordTimeCountDown.setText(TIME_COUNT_DOWN_TIP);
                break;
        }
    }

    /***
     * 录音过程中移动事件监听
     */
    private void move(View v, MotionEvent event) {
        // Coordinates are relative to the button, so anything outside 0..width by 0..height means
        // the finger left it; with width 120, x = -5 or x = 130 both count.
        if (v.getId() == RECORDING_VIEW_ID) {
            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();
            if (event.getX() < 0 || event.getX() > width || event.getY() < 0 || event.getY() > height) {
                // Marks the stop as a cancel, so the completion case calls recordingCancel and
                // deletes the file.
                if (mp3Recorder.isRecording()) {
                    isNormalCompletion = false;
                    mHandler.sendEmptyMessage(STOP_RECORDING_OPERATION);
                }
            }
        }
    }
    private void down(View v) {
        switch (v.getId()) {
            case RECORDING_VIEW_ID:
                // Without mounted external storage only a toast is shown and nothing is recorded.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(getContext(), "请检查SD卡是否正常！",
                            Toast.LENGTH_LONG).show();

                } else {
                    if (drawableRecording != null)
                        recordImageView.setImageDrawable(drawableRecording);
                    // A press while idle records the start time and then posts start; a press
                    // while recording posts stop, so a normal take is two presses.
                    if (!mp3Recorder.isRecording()) {
                        recordingTime = System.currentTimeMillis();
                        mHandler.sendEmptyMessage(STRAT_RECORDING_OPERATION);
                    } else {
                    	
                        mHandler.sendEmptyMessage(STOP_RECORDING_OPERATION);
                    }
                }

                break;
        }
    }

    /***
     * 删除Mp3文件
     */
    private boolean deleteMp3File() {
        // Returns true only when the file existed and was deleted; a missing file gives false.
        File file = new File(audioMp3Path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 拼接录音Mp3文件路径
     */
    private String jointMp3FilePath(String rootPath,String userId) {
        // Stays null when storage is not mounted or rootPath is empty.
        String mp3Path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String scardPath = Environment.getExternalStorageDirectory().getPath();
            if (!TextUtils.isEmpty(rootPath)) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String time = formatter.format(Long.valueOf(System.currentTimeMillis()));
                // With the default root this gives <external
                // storage>/ENN/enn_<userId>_<yyyyMMddHHmmss>.mp3; at one-second precision, two
                // paths built in the same second for one user are equal.
                String mp3FileName = "enn_"+userId+"_"+ time + ".mp3";
                mp3Path = scardPath + File.separator + rootPath + File.separator + mp3FileName;
                // The folder is created now so the file can be written into it; the result of
                // mkdirs is ignored.
                new File(scardPath, rootPath).mkdirs();
            }
        }
        return mp3Path;
    }


    private void playRecording(String path) {
        // An empty path or no file on disk makes the tap do nothing.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    if (mMediaPlayer == null)
                        mMediaPlayer = new MediaPlayer();
                    // A tap during playback stops and releases the player, and re-enables delete.
                    // The next tap creates a new one.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        deleteImageView.setEnabled(true);
                    } else {
                        // Preparation is asynchronous; playback begins in onPrepared, and delete
                        // stays disabled while audio plays.
                        mMediaPlayer.setDataSource(path);
                        mMediaPlayer.prepareAsync();
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                if (!mp.isPlaying()) {
                                    mp.start();
                                    deleteImageView.setEnabled(false);
                                }
                            }
                        });
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // After natural completion the player is released and cleared, so
                                // the next tap builds a new one.
                                deleteImageView.setEnabled(true);
                                mMediaPlayer.release();
                                mMediaPlayer = null;
                            }
                        });
                    }
                } catch (IOException e) {
                    // If the source cannot be set, delete is re-enabled and nothing plays.
                    deleteImageView.setEnabled(true);
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * 停止播放MP3
     */
    public void stopPlayingAudio() {
        // Stops the audio if it is playing, and releases any player, playing or not.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 停止录音
     */
    public void stopRecordAudio() {
        // Stops the recorder directly rather than through mHandler, so the end tip is not set
        // here.
        if (mp3Recorder != null) {
            if (mp3Recorder.isRecording())
                mp3Recorder.stop();
        }

    }

    /**
     * 判断是否在录音
     */
    public boolean isRecording() {
        // Reports false before a recorder exists.
        if (mp3Recorder == null)
            return false;
        return mp3Recorder.isRecording();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Reattaching with no path or no file on disk resets the buttons to the
            // ready-to-record state; a kept file leaves them unchanged, and any exception is
            // ignored.
            if (TextUtils.isEmpty(audioMp3Path) || !new File(audioMp3Path).exists()) {
                deleteImageView.setEnabled(false);
                playImageView.setEnabled(false);
                recordImageView.setImageDrawable(drawableSelectorRecord);
                recordImageView.setEnabled(true);
            }
        } catch (Exception e) {}

    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is released when the view leaves the window; the next tap creates a new one.
        stopPlayingAudio();
        super.onDetachedFromWindow();
    }

    /**
     * 设置录制状态时显示的文本
     *
     * @param tipContext 文本内容
     * @param tipColor   文件颜色
     */
    public void setAudioRecordTip(String tipContext, int tipColor) {
        // Shares the countdown TextView, so while a timer runs, onTick overwrites whatever tip is
        // set here.
        recordTimeCountDown.setText(tipContext);
        recordTimeCountDown.setTextColor(tipColor);
    }

    /***
     * 录音计数器
     */
    private class RecordCountDownTimer extends CountDownTimer {

        public RecordCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Flags the limit so that the success callback reports isExceedMaxNum true, then stops
            // through the handler as a press would.
            AudioRecordView.this.isExcedLimitTime = true;
            setAudioRecordTip("录音结束", getResources().getColor(R.color.grey_text));
            AudioRecordView.this.mHandler.sendEmptyMessage(STOP_RECORDING_OPERATION);
            
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining, truncated: 59500 ms shows as 59'.
            long time = millisUntilFinished / 1000;

            AudioRecordView.this.recordTimeCountDown.setText(time + "'");
        }
    }
}
