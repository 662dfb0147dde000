/*
 * Records from the microphone into an AMR-NB file under the cache folder's record directory and
 * reports progress to one listener. startRecord prepares and starts a MediaRecorder, then calls
 * updateMicStatus. That method reports the level in decibels and the elapsed milliseconds, then
 * re-posts itself on a main-thread Handler every 100 ms while a recorder exists. stopRecord
 * removes the pending update, stops and releases the recorder, and hands the file path to the
 * listener. The listener has to be set before startRecord, because both paths call it directly.
 */
package com.example.pyfc;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 录音：MediaRecorder 录到文件，录音中回调分贝和时长，结束时回调文件路径
 */
public class AudioRecoderUtils {
    private static final int SPACE = 100; // 回调间隔（毫秒）
    private final String folderPath;
    private String filePath;
    private MediaRecorder mMediaRecorder;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    public AudioRecoderUtils() {
        folderPath = App.getAppContext().getCacheDir() + "/record/";
        new File(folderPath).mkdirs();
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        audioStatusUpdateListener = listener;
    }

    public void startRecord() {
        // The file is named after the current time in milliseconds, so each call writes a new
        // file.
        filePath = folderPath + System.currentTimeMillis() + ".amr";
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            // The first update runs at once and schedules the ones after it.
            updateMicStatus();
        } catch (IllegalStateException | IOException e) {
            Log.e("AudioRecoderUtils", "录音失败", e);
            // On failure the recorder is released and cleared, so stopRecord and the timer see
            // null and do nothing; no callback reports the failure.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    // 停止录音，回调文件路径
    public void stopRecord() {
        // Returns when there was no successful start, or when the recorder was already stopped.
        if (mMediaRecorder == null) {
            return;
        }
        // Removing the pending update first means no onUpdate follows onStop.
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        try {
            // MediaRecorder.stop throws a RuntimeException when almost nothing was recorded; the
            // path is still passed to onStop below.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e("AudioRecoderUtils", "录音太短", e);
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        audioStatusUpdateListener.onStop(filePath);
    }

    private void updateMicStatus() {
        if (mMediaRecorder == null) {
            return;
        }
        double ratio = mMediaRecorder.getMaxAmplitude();
        // getMaxAmplitude gives the peak since the last call, from 0 to 32767. Taking 20·log10
        // turns it into decibels relative to 1: 1000 gives 60, and 32767 gives about 90.3. A peak
        // of 0 or 1 reports 0, so log10 never sees 0.
        double db = ratio > 1 ? 20 * Math.log10(ratio) : 0;
        audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
        // Re-arms the timer; the chain ends when stopRecord removes it or the recorder is null.
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
    }

    public interface OnAudioStatusUpdateListener {
        // 录音中，db 为分贝，time 为录音时长
        void onUpdate(double db, long time);

        // 录音结束，filePath 为保存路径
        void onStop(String filePath);
    }
}
