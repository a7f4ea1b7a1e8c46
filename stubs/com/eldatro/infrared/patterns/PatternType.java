// Stand-in for the IR emitter library's pattern types (com.eldatro.infrared.patterns.PatternType),
// because the IR emitter library is a device library that can't be had here. Written from its
// callers only.
package com.eldatro.infrared.patterns;

/**
 * How the values of a pattern are counted: Cycles are counts of carrier cycles at the pattern's
 * frequency, Intervals are durations in microseconds.
 */
public enum PatternType {
    Cycles,
    Intervals
}
