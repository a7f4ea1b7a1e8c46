/*
 * Watches the microphone level and calls a listener once it rises above the sound barrier setting.
 * start() builds a MediaRecorder on the microphone, starts it, and polls its peak amplitude every
 * DELAY milliseconds through a Handler, reporting each reading to an optional tick listener.
 * stop() or onDestroy() ends the session and releases the recorder. The fields isActive and
 * mediaRecorder tell the polling loop whether its session is still current. Whether the device has
 * a microphone is detected once per process into a static shared flag.
 */
package com.normerio.camera_ir_remote_plus.resources;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class SoundTrigger extends LogObject {

    /**
     * Upper cap applied to each reading in getAmplitude().
     */
    public final static int MAX_AMPLITUDE = 32768;

    public static final int MIN_VALUE = 2222;
    public final static int DELAY = 100;

    private MediaRecorder mediaRecorder = null;
    private boolean isActive = false;

    public interface OnTickListener {
        void onTick(float amplitude);
    }

    public interface OnSoundValueListener {
        void onSoundValueTriggered();
    }

    private OnTickListener onTickListener;
    public void setOnTickListener(OnTickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    private OnSoundValueListener listener;

    /**
     * Static, so the first SoundTrigger constructed fills it and later instances skip the check.
     * If constructing the SharedBoolean throws, the field stays null and the next constructor
     * tries again.
     */
    public static SharedBoolean isAudioAvailable = null;
    private static void checkAvailability(Context context) {
        isAudioAvailable = new SharedBoolean(R.string.shared_is_audio_available, false);
        isAudioAvailable.setValue(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE));
    }

    public SoundTrigger(Context context, OnSoundValueListener listener) {
        super("SoundTrigger");

        this.listener = listener;

        if (isAudioAvailable == null) {
            try {
                checkAvailability(context);
            } catch (Exception e) {
                error("Detecting FEATURE_MICROPHONE fail", e);
            }
        }
    }

    /**
     * Exceptions are only logged here. A recorder that failed to construct or prepare makes
     * mediaRecorder.start() in start() throw, and start() catches that.
     */
    private void createRecorder() {
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The recording goes to the path held in the null_path resource; this class only reads
            // the amplitude, never the file.
            mediaRecorder.setOutputFile(F.getString(R.string.null_path));
            mediaRecorder.prepare();
        } catch (Exception e) {
            error("Failed initialize MediaRecorder", e);
        }
    }

    public void start() {
        try {
            if (isActive) return;

            isActive = true;
            createRecorder();
            mediaRecorder.start();
            // The loop below belongs to this recorder; a later start() makes a new one.
            final MediaRecorder recorder = mediaRecorder;

            // new Handler() binds to the calling thread's Looper, so start() must run on a thread
            // that has one, and every tick runs on that thread.
            final Handler handler = new Handler();
            // Polls the amplitude until it exceeds the sound barrier
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // After stop() clears isActive, or a new start() replaced the recorder, the loop
                    // ends without reposting.
                    if (isActive && recorder == mediaRecorder) {

                        final float amplitude = getAmplitude();
                        if (onTickListener != null) onTickListener.onTick(amplitude);

                        // With a barrier of 5000, a reading of 6200 fires the listener and the
                        // loop stops reposting, while a reading of 4000 schedules another check
                        // 100 ms later. After firing, isActive stays true and the recorder keeps
                        // running until stop(), so start() returns early until then.
                        if (listener != null && S.TimelineShareSettings.soundBarrier.getValue() < amplitude) {
                            listener.onSoundValueTriggered();
                        } else {
                            handler.postDelayed(this, DELAY);
                        }
                    }
                }
            }, DELAY);
        } catch (Exception e) {
            error("Failed start MediaRecorder", e);
            // A failed start ends its session, so a later start() tries again.
            stop();
        }
    }

    public void stop() {
        try {
            if (!isActive) return;

            isActive = false;
            try {
                // MediaRecorder.stop() can throw a runtime exception. The finally block still
                // releases the recorder, and the outer catch logs the exception.
                mediaRecorder.stop();
            } finally {
                // Released and cleared even when stop() fails, so the next start() builds a
                // fresh recorder.
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception e) {
            error("Failed stop MediaRecorder", e);
        }
    }

    public void onDestroy() {
        stop();
    }

    private float getAmplitude() {
        if (!isActive) {
            return 0;
        }

        // getMaxAmplitude() returns the peak since its previous call, so each tick sees the
        // loudest sample of roughly the last interval, capped at MAX_AMPLITUDE.
        return Math.min(mediaRecorder.getMaxAmplitude(), MAX_AMPLITUDE);
    }
}
