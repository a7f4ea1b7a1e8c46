// Stand-in for the IR emitter library's pattern adapter (com.eldatro.infrared.patterns.PatternAdapter),
// because the IR emitter library is a device library that can't be had here. Written from its
// callers only.
package com.eldatro.infrared.patterns;

import com.eldatro.infrared.log.Logger;
import com.eldatro.infrared.transmit.TransmitInfo;
import com.eldatro.infrared.transmit.TransmitterType;

/**
 * Shapes patterns for one transmitter type. Every transmitter of this stand-in is
 * ConsumerIrManager, which takes microseconds, so each type gets the pattern in microseconds.
 */
public class PatternAdapter {
    private final Logger logger;
    private final TransmitterType transmitterType;

    public PatternAdapter(Logger logger, TransmitterType transmitterType) {
        this.logger = logger;
        this.transmitterType = transmitterType;
    }

    public TransmitInfo createTransmitInfo(PatternConverter patternConverter) {
        TransmitInfo transmitInfo = new TransmitInfo(patternConverter.getFrequency(), patternConverter.toMicroseconds());
        logger.log("createTransmitInfo for " + transmitterType + ": " + transmitInfo);
        return transmitInfo;
    }
}
