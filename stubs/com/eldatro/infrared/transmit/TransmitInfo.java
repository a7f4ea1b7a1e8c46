// Stand-in for the IR emitter library's transmit data (com.eldatro.infrared.transmit.TransmitInfo),
// because the IR emitter library is a device library that can't be had here. Written from its
// callers only.
package com.eldatro.infrared.transmit;

import java.util.Arrays;

/**
 * One IR burst ready to send: the carrier frequency in Hz and the on/off durations in
 * microseconds, as ConsumerIrManager.transmit takes them.
 */
public class TransmitInfo {
    private final int frequency;
    private final int[] pattern;

    public TransmitInfo(int frequency, int[] pattern) {
        this.frequency = frequency;
        this.pattern = pattern;
    }

    public int getFrequency() {
        return frequency;
    }

    public int[] getPattern() {
        return pattern;
    }

    @Override
    public String toString() {
        return frequency + " Hz " + Arrays.toString(pattern);
    }
}
