/*
 * Works out which infrared transmitter the phone uses and which of three LG variants applies. Both
 * choices are kept in SharedEnum values keyed by preference string resources. detect either asks
 * the InfraRed library to probe the hardware or derives the transmitter from the LG choice. It
 * then fills in the LG choice from the transmitter and returns this for chaining.
 */
package com.normerio.camera_ir_remote_plus.utils.concrete;

import android.content.Context;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedEnum;
import com.eldatro.infrared.InfraRed;
import com.eldatro.infrared.log.LogToAir;
import com.eldatro.infrared.transmit.TransmitterType;

public class InfraRedDetector {
    public enum LG_Type {
        LG1,
        LG2,
        LG3,
        NONE
    }

    private SharedEnum<LG_Type> lgType = new SharedEnum<LG_Type>(R.string.preferences_phone_lg_type, LG_Type.NONE);
    private SharedEnum<TransmitterType> infraRedTransmitter = new SharedEnum<TransmitterType>(R.string.preferences_infra_red_transmitter_type, TransmitterType.Undefined);
    private final InfraRed infraRed;

    public InfraRedDetector(Context context) {
        LogToAir logger = new LogToAir("InfraRedDetector");
        infraRed = new InfraRed(context, logger);
    }

    public LG_Type getLgType() {
        return lgType.getValue();
    }

    public void setLgType(String lgType) {
        this.lgType.setValue(lgType);
    }

    public TransmitterType getIRType() {
        return infraRedTransmitter.getValue();
    }

    public InfraRedDetector detect() {
        // Hardware detection runs only while the transmitter is still at its default; once it is
        // set, the LG type alone decides, and NONE leaves it unchanged.
        if (infraRedTransmitter.isDefault()) {
            infraRedTransmitter.setValue(infraRed.detect());
        } else {
            if (lgType.getValue() == LG_Type.LG1) {
                infraRedTransmitter.setValue(TransmitterType.LG);
            }
            if (lgType.getValue() == LG_Type.LG2) {
                infraRedTransmitter.setValue(TransmitterType.LG_WithOutDevice);
            }
            if (lgType.getValue() == LG_Type.LG3) {
                infraRedTransmitter.setValue(TransmitterType.LG_Actual);
            }
        }

        TransmitterType transmitterType = getIRType();
        // LG maps back to LG1 and LG_Actual to LG3, only when no LG type was chosen;
        // LG_WithOutDevice is never mapped back.
        if ((transmitterType == TransmitterType.LG || transmitterType == TransmitterType.LG_Actual) && lgType.isDefault()) {
            lgType.setValue(transmitterType == TransmitterType.LG ? LG_Type.LG1 : LG_Type.LG3);
        }
        return this;
    }
}
