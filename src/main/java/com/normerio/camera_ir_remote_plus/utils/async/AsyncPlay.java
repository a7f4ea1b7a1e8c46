/*
 * Plays a MediaPlayer count times, delay milliseconds apart. The first start happens inside the
 * background task. Each later start is posted to a Handler on the main looper, and that Runnable
 * reposts itself until count runs out.
 */
package com.normerio.camera_ir_remote_plus.utils.async;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public class AsyncPlay extends AsyncTask<Integer, Integer, Integer> {
    private MediaPlayer mediaPlayer = null;
    private int count = 1;
    private int delay = 0;

    public AsyncPlay(MediaPlayer mediaPlayer) {
        this(mediaPlayer, 1, 0);
    }

    public AsyncPlay(MediaPlayer mediaPlayer, int count, int delay) {
        this.mediaPlayer = mediaPlayer;
        this.count = count;
        this.delay = delay;
    }

    /**
     * Decrements count before starting, so canPlay afterwards tells whether another repeat
     * remains; with count 3 the starts happen at 0, delay and 2*delay.
     */
    private void play() {
        --count;
        mediaPlayer.start();
    }

    private boolean canPlay() {
        return (count > 0);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        play();
        if (canPlay()) {
            final Handler handler =  new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    play();
                    if (canPlay()) {
                        handler.postDelayed(this, delay);
                    }

                }
            }, delay);
        }

        return null;
    }
}
