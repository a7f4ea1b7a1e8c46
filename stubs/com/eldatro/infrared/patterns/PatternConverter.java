// Stand-in for the IR emitter library's pattern converter (com.eldatro.infrared.patterns.PatternConverter),
// because the IR emitter library is a device library that can't be had here. Written from its
// callers only.
package com.eldatro.infrared.patterns;

/**
 * A pattern as the app writes it (type, carrier frequency in Hz, values), convertible to
 * microseconds.
 */
public class PatternConverter {
    private final PatternType type;
    private final int frequency;
    private final int[] pattern;

    public PatternConverter(PatternType type, int frequency, int... pattern) {
        this.type = type;
        this.frequency = frequency;
        this.pattern = pattern;
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * Cycles become microseconds (cycles * 1 000 000 / frequency); Intervals already are.
     */
    public int[] toMicroseconds() {
        int[] result = new int[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            result[i] = type == PatternType.Cycles ? (int) (pattern[i] * 1000000L / frequency) : pattern[i];
        }
        return result;
    }
}
