/*
 * Plays short app sounds through a pool of MediaPlayers for each raw resource. Each resource in
 * KEYS gets its own list. A request reuses the first player that is not playing, or creates and
 * keeps a new one, so overlapping clicks get separate players. Playback runs through AsyncPlay,
 * and release frees every pooled player.
 */
package com.normerio.camera_ir_remote_plus.utils.concrete;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseArray;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.utils.async.AsyncPlay;

import java.util.ArrayList;
import java.util.List;

public class Sounds {
    private SparseArray<List<MediaPlayer>> players = new SparseArray<List<MediaPlayer>>();
    private final int[] KEYS = new int[] {
            R.raw.alarm,
            R.raw.click,
            R.raw.shutter,
            R.raw.success
    };
    private Context context = null;
    public Sounds(Context context) {
        this.context = context;
        for (int key : KEYS) {
            put(key);
        }
    }

    private void put(int resID) {
        players.put(resID, new ArrayList<MediaPlayer>());
    }

    /**
     * resId must be one of KEYS, as only those have a list; the pool grows by one each time all
     * its players are busy.
     */
    private MediaPlayer getFreeMediaPlayer(int resId) {
        List<MediaPlayer> playersList = players.get(resId);
        for (MediaPlayer player : playersList) {
            if (!player.isPlaying()) {
                return player;
            }
        }
        MediaPlayer newMediaPlayer = MediaPlayer.create(context, resId);
        playersList.add(newMediaPlayer);

        return newMediaPlayer;
    }

    private void play(int resId) {
        new AsyncPlay(getFreeMediaPlayer(resId)).execute();
    }
    private void play(int resId, int count, long delay) {
        new AsyncPlay(getFreeMediaPlayer(resId), count, (int)delay).execute();
    }

    public void shutter(boolean callbackShutter) {
        if (callbackShutter) {
            play(R.raw.success);
        } else {
            play(R.raw.shutter);
        }
    }

    public void click() {
        play(R.raw.click);
    }

    public void alarm() {
        play(R.raw.alarm);
    }

    /**
     * Starts the alarm three times, at 0, 1000 and 2000 ms.
     */
    public void longAlarm() {
        play(R.raw.alarm, 3, 1000);
    }

    public void release() {
        for (int key : KEYS) {
            List<MediaPlayer> mediaPlayers = players.get(key);
            for (MediaPlayer mediaPlayer : mediaPlayers) {
                mediaPlayer.release();
            }
        }
    }
}
