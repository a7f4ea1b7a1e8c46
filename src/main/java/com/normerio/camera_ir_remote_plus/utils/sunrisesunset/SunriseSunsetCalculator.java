package com.normerio.camera_ir_remote_plus.utils.sunrisesunset;

import com.luckycatlabs.sunrisesunset.dto.Location;
import com.normerio.camera_ir_remote_plus.utils.sunrisesunset.dto.LocationParams;

import java.util.TimeZone;

/**
 * Sunrise and sunset times for a LocationParams, handed on to the served calculator.
 */
public class SunriseSunsetCalculator extends com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator {

    public SunriseSunsetCalculator(LocationParams location, TimeZone timeZone) {
        super(new Location(location.getLatitude(), location.getLongitude()), timeZone);
    }
}
