/*
 * Keeps the device's last GPS and network coordinates in values backed by shared preferences and
 * decides which of them to report. Construction gets the LocationManager and registers for updates
 * when permission allows and no cooldown is pending. Each accurate reading raises a counter; the
 * third accurate reading in a row sets a four-hour cooldown and removes the updates. Provider
 * existence and enabled flags live in public shared booleans, refreshed by checkAvailability on
 * registration and on provider callbacks. getActualLocation picks GPS or network coordinates by
 * how recent they are and how far apart they lie.
 */
package com.normerio.camera_ir_remote_plus.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.state.SharedCalendarLong;
import com.normerio.camera_ir_remote_plus.state.SharedDouble;
import com.normerio.camera_ir_remote_plus.state.SharedPreferencesHelper;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

import java.util.Calendar;

public class LocationActivityListener extends LogObject implements LocationListener {
    private static final double MAX_LONGITUDE = 180;
    private static final double MIN_LONGITUDE = -180;
    private static final double MAX_LATITUDE = 90;
    private static final double MIN_LATITUDE = -90;
    private LocationManager locationManager;
    /**
     * Persisted result of the LOCATION_SERVICE lookup; every other provider check is gated on it.
     */
    private SharedBoolean isLocationManagerExists = new SharedBoolean(R.string.shared_is_location_manager_exists, false);


    public SharedBoolean isExistsGPS = new SharedBoolean(R.string.shared_is_exists_gps, false);
    public SharedBoolean isAvailableGPS = new SharedBoolean(R.string.shared_is_available_gps, false);

    /**
     * Time the last GPS reading was handled. The null date marks no reading, and getActualLocation
     * tests for it within one hour.
     */
    private SharedCalendarLong dateOfCoordinatesGPS = null;


    public SharedBoolean isExistsNetwork = new SharedBoolean(R.string.shared_is_exists_network, false);
    public SharedBoolean isAvailableNetwork = new SharedBoolean(R.string.shared_is_available_network, false);

    private SharedCalendarLong dateOfCoordinatesNetwork = null;
    /**
     * End of the cooldown set after three accurate readings. While it lies in the future,
     * registerLocationListener only refreshes availability.
     */
    private SharedCalendarLong dateOfLocation = null;
    /**
     * Inner, not static, so isFar can log through the enclosing listener's error method.
     */
    public class LocationParams extends com.normerio.camera_ir_remote_plus.utils.sunrisesunset.dto.LocationParams {

        final public String latitudeString;
        final public String longitudeString;
        final public String provider;

        public LocationParams(SharedDouble latitude, SharedDouble longitude, String provider) {
            super(latitude.getValue(), longitude.getValue());
            this.provider = provider;

            // String forms come from SharedDouble.toString and are taken at construction, like the
            // numeric values.
            this.latitudeString =latitude.toString();
            this.longitudeString =longitude.toString();

        }

        /**
         * Location.distanceBetween writes the distance in metres into results[0]. A failure is
         * logged and counts as near.
         */
        public boolean isFar(LocationParams other){

            try {

                float[] results = new float[1];
                Location.distanceBetween(
                        this.getLatitude(),
                        this.getLongitude(),
                        other.getLatitude(),
                        other.getLongitude(),
                        results);

                return 5000f < results[0];
            } catch (Exception e) {
                error("Location.distanceBetween:", e);
            }

            return false;
        }
    }

    /**
     * Consecutive accurate readings from either provider. Any inaccurate reading resets it, and it
     * lives only in memory, so a new instance starts at 0.
     */
    private int countCloses = 0;

    /**
     * Whether location listeners are registered.
     * They are registered only if the location manager exists
     * and no location was fixed during the last 4 hours.
     */
    private boolean isRegister = false;

    /**
     * Each coordinate is created with 0.0 as its default and the valid latitude or longitude range
     * as its bounds.
     */
    private SharedDouble latitudeGPS = new SharedDouble(R.string.shared_latitude_gps, 0.0, MIN_LATITUDE,MAX_LATITUDE);
    private SharedDouble longitudeGPS = new SharedDouble(R.string.shared_longitude_gps, 0.0, MIN_LONGITUDE,MAX_LONGITUDE);
    private SharedDouble latitudeNetwork = new SharedDouble(R.string.shared_latitude_network, 0.0, MIN_LATITUDE,MAX_LATITUDE);
    private SharedDouble longitudeNetwork = new SharedDouble(R.string.shared_longitude_network, 0.0, MIN_LONGITUDE, MAX_LONGITUDE);


    /**
     * Permission checks use the static S.Context, not this context argument, so S.Context must be
     * set before construction.
     */
    public LocationActivityListener(Context context) {
        super("Location");
        this.log("LocationActivityListener");

        this.dateOfCoordinatesGPS = new SharedCalendarLong(R.string.shared_date_of_coordinates_gps,
                SharedPreferencesHelper.getNullDate(), SharedPreferencesHelper.getMaxDate());
        this.dateOfCoordinatesNetwork = new SharedCalendarLong(R.string.shared_date_of_coordinates_network,
                SharedPreferencesHelper.getNullDate(), SharedPreferencesHelper.getMaxDate());
        this.dateOfLocation = new SharedCalendarLong("shared_date_of_location",
                SharedPreferencesHelper.getNullDate(), SharedPreferencesHelper.getMaxDate());

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        this.isLocationManagerExists.setValue(locationManager != null);

        // Register the listener with the Location Manager to receive location updates
        registerLocationListener();
    }

    /**
     * Both provider flags are written only inside registerLocationListener, so until it runs they
     * keep their stored values.
     */
    public boolean isLocationProviderExists() {
        return this.isLocationManagerExists.getValue()
                && (this.isExistsGPS.getValue() || this.isExistsNetwork.getValue());
    }

    public int checkSelfPermission(String permission) {
        return PermissionChecker.checkSelfPermission(S.Context, permission);
    }

    /**
     * Example: right after the third accurate reading, dateOfLocation is now plus four hours, so
     * this returns false until those hours pass.
     */
    public boolean canRegisterListener() {
        return this.dateOfLocation.isDefault() || this.dateOfLocation.getValue().before(Calendar.getInstance());
    }

    /**
     * Update location parameters. Asynchronous.
     */
    public void updateLoaction() {
        // Resetting to the null date lifts the cooldown, so the registration below goes ahead when
        // permission allows.
        this.dateOfLocation.setValue(SharedPreferencesHelper.getNullDate());
        registerLocationListener();
        checkAvailability();
    }

    public void registerLocationListener() {
        this.log("registerLocationListener called");
        // During the cooldown nothing is registered; only the availability flags are refreshed.
        if (!canRegisterListener()) {
            checkAvailability();
        } else if (((Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && !this.isRegister) {
            // A second call while registered does nothing. Without any location permission on M or
            // later, the method does nothing at all, not even checkAvailability.
            this.isRegister = true;
            this.log("registerLocationListener");
            if (this.isLocationManagerExists.getValue()) {
                LocationProvider locationGPS = this.locationManager.getProvider(LocationManager.GPS_PROVIDER);
                this.isExistsGPS.setValue(locationGPS != null);
                // The GPS provider needs the fine permission; with the coarse one only the network
                // provider is asked.
                if (this.isExistsGPS.getValue() && ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    this.log("registerLocationListener isExistsGPS");
                    // Updates come at most every 10 s or every 1 m of movement and are delivered
                    // to this object's onLocationChanged.
                    this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 1, this);
                    Location lastKnownLocationGPS = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastKnownLocationGPS != null){
                        this.log("Set lastKnownLocation GPS");
                        // The cached fix goes through the same handler, so it counts toward the
                        // three accurate fixes; the third one removes the listeners and clears
                        // isRegister, and the network provider is then not asked.
                        this.onLocationChanged(lastKnownLocationGPS);
                    }
                }

                LocationProvider locationNETWORK = this.locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
                this.isExistsNetwork.setValue(locationNETWORK != null);
                if (this.isExistsNetwork.getValue() && this.isRegister) {
                    this.log("registerLocationListener isExistsNetwork");
                    this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 1, this);
                    Location lastKnownLocationNETWORK = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastKnownLocationNETWORK != null){
                        this.log("Set lastKnownLocation NETWORK_PROVIDER");
                        this.onLocationChanged(lastKnownLocationNETWORK);
                    }
                }
            }
            // Runs after both providers were tried, so the existence flags it reads are current.
            checkAvailability();
        }
    }

    /**
     * During the cooldown both flags are first forced true. Then each is overwritten with its
     * provider's enabled state where the provider exists, the network one only while registered,
     * so after the cooldown removed the updates the network flag stays true.
     */
    private void checkAvailability(){
        if (!canRegisterListener()) {
            this.isAvailableGPS.setValue(true);
            this.isAvailableNetwork.setValue(true);
        }

        this.log("checkAvailability");
        if (this.isLocationManagerExists.getValue()) {
            if (this.isExistsGPS.getValue()) {
                this.log("isAvailableGPS");
                this.isAvailableGPS.setValue(this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
            }
            if (this.isExistsNetwork.getValue() && this.isRegister) {
                this.log("isExistsNetwork");
                this.isAvailableNetwork.setValue(this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.log("onLocationChanged");
        // Called when a new location is found by a location provider.
        boolean isChange = false;
        // Readings from any other provider, or with no provider, change nothing, not even
        // countCloses.
        if (location.getProvider()!=null && location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            isChange = true;
            this.latitudeGPS.setValue(location.getLatitude());
            this.longitudeGPS.setValue(location.getLongitude());
            // Stamped with the time it was handled, not the Location's own time, so a cached
            // last-known reading counts as fresh.
            this.dateOfCoordinatesGPS.setValue(Calendar.getInstance());
            this.log("GPS >> Latitude: "+latitudeGPS+" Longitude: "+longitudeGPS + " Date: "+dateOfCoordinatesGPS);
        }

        else if (location.getProvider()!=null && location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
            isChange = true;
            this.latitudeNetwork.setValue(location.getLatitude());
            this.longitudeNetwork.setValue(location.getLongitude());
            this.dateOfCoordinatesNetwork.setValue(Calendar.getInstance());
            this.log("Network >> Latitude: "+latitudeNetwork+" Longitude: "+longitudeNetwork + " Date: "+dateOfCoordinatesNetwork);
        }

        if (isChange) {
            float accuracy = location.getAccuracy();

            // Accuracy is in metres, and 2500 m or better counts. Example: accuracies 30, 4000,
            // 20, 15 and 10 give counts 1, 0, 1, 2 and 3, so the fifth reading starts the
            // cooldown.
            if (0 <= accuracy && accuracy <= 2500) {
                ++this.countCloses;
                if (3 <= this.countCloses) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.HOUR_OF_DAY, 4);
                    dateOfLocation.setValue(calendar);
                    removeLocationListener();
                    // Reset so the next registration needs three new accurate readings.
                    this.countCloses = 0;
                }
            } else {
                this.countCloses = 0;
            }
        }
    }

    public LocationParams getActualLocation(){
        /**
         * region Select last actual location
         */
        Calendar networkDate = this.dateOfCoordinatesNetwork.getValue();
        Calendar gpsDate = this.dateOfCoordinatesGPS.getValue();
        Calendar nullDate = SharedPreferencesHelper.getNullDate();

        LocationParams actualLocation;

        // Matching the null date means lying within one hour of it. Example: with only a GPS date
        // set, networkDate matches, so the last branch returns the GPS location.
        if (compare(networkDate, nullDate) && compare(gpsDate, nullDate)) {
            // 2 - return null
            actualLocation = null;
        } else if (!compare(networkDate, nullDate) && !compare(gpsDate, nullDate)) {
            // 0 - compare networkDate with gpsDate
            boolean gpsActual = this.isGpsActual(gpsDate, this.gpsLocation(), networkDate, this.networkLocation());
            actualLocation = (gpsActual) ? this.gpsLocation() : this.networkLocation();
        } else {
            // 1 - networkDate > nullDate || gpsDate > nullDate
            actualLocation = (compare(networkDate, nullDate)) ? this.gpsLocation() : this.networkLocation();
        }
        return actualLocation;
        /**
         * endregion
         */
    }

    /**
     * Check location of GPS is more actual location of Network
     * @param gpsDate - GPS location date
     * @param gpsLocation - GPS location
     * @param networkDate - Network location date
     * @param networkLocation - Network location
     * @return true if GPS location is more actual
     */
    private boolean isGpsActual(Calendar gpsDate, LocationParams gpsLocation, Calendar networkDate, LocationParams networkLocation) {
        // The network location wins only when it lies more than 5000 m from the GPS point and is
        // at least as recent.
        return !gpsLocation.isFar(networkLocation) || gpsDate.after(networkDate);
    }

    private LocationParams gpsLocation() {
        return new LocationParams(this.latitudeGPS, this.longitudeGPS, "gps");
    }

    private LocationParams networkLocation() {
        return new LocationParams(this.latitudeNetwork, this.longitudeNetwork, "network");
    }

    private boolean compare(Calendar one, Calendar two) {
        // True when the two times are less than an hour apart in either direction.
        return Math.abs(one.getTimeInMillis() - two.getTimeInMillis()) < C.MILLISECONDS_IN_HOUR;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Provider callbacks only refresh availability flags and never change registration.
        this.checkAvailability();
    }

    @Override
    public void onProviderEnabled(String provider) {
        this.checkAvailability();
    }

    @Override
    public void onProviderDisabled(String provider) {
        this.checkAvailability();
    }

    /**
     * Nothing here registers again; updates resume only after another registerLocationListener or
     * updateLoaction call.
     */
    public void onPause() {
        removeLocationListener();
    }

    public void onDestroy() {
        removeLocationListener();
    }

    private void removeLocationListener() {
        this.log("removeLocationListener()");
        // Only the first call after a registration removes updates; later calls do nothing.
        if (this.isRegister) {
            this.isRegister = false;
            this.removeListeners();
        }
    }

    /**
     * Remove location listeners if a location permission is granted
     */
    private void removeListeners() {
        try {
            this.log("removeListeners()");
            if (
                    (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            && (locationManager != null)
                    )
            {
                locationManager.removeUpdates(this);
            }
        } catch (Throwable t) {
            // Any error is printed and swallowed, so removal does not throw into onPause,
            // onDestroy or onLocationChanged.
            t.printStackTrace();
        }
    }
}
