/*
 * Builds a very short stereo 16-bit PCM sine burst and plays it once through a streaming
 * AudioTrack that is created, written, stopped and released within one call.
 */
package com.normerio.camera_ir_remote_plus.activityListeners;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

class ToneGenerator {
    private final double duration = 0.001;                // seconds
    public final double sampleRate = 44100;
    /**
     * 0.001 s at 44100 Hz is 44.1, which truncates to 44 samples.
     */
    public final int numSamples = (int)(duration * sampleRate);
    /**
     * The buffer must hold at least numSamples * 4 bytes, because each sample is written twice
     * (left, then right channel) as two little-endian bytes each.
     */
    public void genTone(double freqOfTone, byte[]generatedSound) {
        int idx = 0;
        for (int i = 0; i < numSamples; i++) {
            double sample = Math.sin(2 * Math.PI * i  / (sampleRate/freqOfTone));
            // scale to maximum amplitude
            short val = (short) ((sample * Short.MAX_VALUE));// in 16 bit wav PCM, first byte is the low order byte
            generatedSound[idx++] = (byte) (val & 0x00ff);
            generatedSound[idx++] = (byte) ((val & 0xff00) >>> 8);
            generatedSound[idx++] = (byte) (val & 0x00ff);
            generatedSound[idx++] = (byte) ((val & 0xff00) >>> 8);
        }
    }
    public void onClick() {
        ToneGenerator t = new ToneGenerator();
        // 44 samples times 4 bytes gives 176 bytes.
        final byte[] generatedSound = new byte[t.numSamples*4];
        t.genTone(100, generatedSound);
        int minBufferSize = AudioTrack.getMinBufferSize((int) t.sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, (int) t.sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize, AudioTrack.MODE_STREAM);
        audioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
        // play comes before write because in MODE_STREAM output starts as data arrives; write
        // blocks until the whole buffer is queued.
        audioTrack.play();
        audioTrack.write(generatedSound, 0, generatedSound.length);
        audioTrack.stop();
        audioTrack.release();
    }
}
