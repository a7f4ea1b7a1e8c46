// Stand-in for the IR emitter library's transmitter types (com.eldatro.infrared.transmit.TransmitterType),
// because the IR emitter library is a device library that can't be had here. Written from its
// callers only.
package com.eldatro.infrared.transmit;

/**
 * Kinds of IR emitter. Undefined: none found. Actual: the platform's ConsumerIrManager, which is
 * what InfraRed.detect reports when the device has FEATURE_CONSUMER_IR. LG, LG_WithOutDevice and
 * LG_Actual are the LG variants the app picks through its LG-type setting; in this stand-in every
 * type other than Undefined hands on to ConsumerIrManager.
 */
public enum TransmitterType {
    Undefined,
    Actual,
    LG,
    LG_WithOutDevice,
    LG_Actual
}
