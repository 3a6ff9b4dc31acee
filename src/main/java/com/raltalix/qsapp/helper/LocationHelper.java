/*
 * Enum singleton that resolves one device location for a callback, using the application context's
 * LocationManager. getLocation first dispatches a cached last-known fix from the network, GPS or
 * passive provider; when none exists it starts a SingleUpdateListener that waits up to 2.5 seconds
 * for one fresh update. CallbackDispatcher validates each fix and posts success or an error code
 * to the callback on the UI thread. getLocation returns mLastLocation, which only fresh fixes
 * update, so callers should take results from the callback.
 */
package com.raltalix.qsapp.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.utils.L;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import permissions.dispatcher.PermissionUtils;

public enum LocationHelper {

    INSTANCE;

    /**
     * Error codes delivered through OnLocationCallback.onLocationFailure.
     */
    public static final int ERR_LOC_NOT_PERMISSION = 1;
    public static final int ERR_LOC_NOT_SERVICE = 2;
    public static final int ERR_LOC_UNKNOWN = 3;

    private final static String TAG = "LocationHelper";
    /**
     * Set only by SingleUpdateListener; cached last-known fixes handed out by getLocation do not
     * change it.
     */
    private Location mLastLocation = null;
    private Context mContext;
    private LocationManager mLocationManager;

    /**
     * Runs once, on first access to INSTANCE; the application context must already be available
     * then.
     */
    LocationHelper() {
        mContext = HuLuApplication.getAppContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation() {
        return mLastLocation;
    }

    /**
     * Delivers a location or an error code to the callback and returns
     * the last cached location, which may be null.
     *
     * @param callback callback
     */
    public Location getLocation(final OnLocationCallback callback) {
        // Retried here because the constructor may have obtained null.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }

        // A missing LocationManager is reported as ERR_LOC_NOT_PERMISSION.
        if (mLocationManager == null) {
            L.e(TAG, "LocationManager is null");
            CallbackDispatcher.dispatchFailure(ERR_LOC_NOT_PERMISSION, callback);
            return mLastLocation;
        }

        try {
            // Requires GPS or network to be on; passive alone is not enough even though
            // getLastKnownLocation can read it.
            if (!isLocationEnable()) {
                L.e(TAG, "服务不可用");
                CallbackDispatcher.dispatchFailure(ERR_LOC_NOT_SERVICE, callback);
                return mLastLocation;
            }

            Location lastKnownLocation = getLastKnownLocation();

            // A cached fix is dispatched immediately and no update is requested; it still passes
            // through isValidLocation, so a (0,0) fix becomes ERR_LOC_UNKNOWN.
            if (lastKnownLocation != null) {
                CallbackDispatcher.dispatchSuccess(lastKnownLocation, callback);
            } else {

                String enableProvider = findAvailableProvider();
                L.e(TAG, "findAvailableProvider-->" + enableProvider);
                // The listener registers itself and starts its timer in its own constructor, so no
                // reference is kept here. Both the update request and the timer use the calling
                // thread's Looper, so getLocation must be called from a thread that has one.
                new SingleUpdateListener(callback, enableProvider);
            }

        } catch (Exception e) {
            // Any exception, including a SecurityException when location permission is missing,
            // ends as ERR_LOC_NOT_PERMISSION.
            e.printStackTrace();
            L.e(TAG, "getLocation error-->" + e.toString());
            CallbackDispatcher.dispatchFailure(ERR_LOC_NOT_PERMISSION, callback);
            e.printStackTrace();
        }
        return mLastLocation;
    }

    private Location getLastKnownLocation() throws Exception {
        Location location = null;

        // Providers are tried in the order network, GPS, passive; the first non-null cached fix is
        // used, whatever its age.
        if (isLocationEnable(LocationManager.NETWORK_PROVIDER)) {
            L.e(TAG, "getLastKnownLocation--enable->" + LocationManager.NETWORK_PROVIDER);
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null && isLocationEnable(LocationManager.GPS_PROVIDER)) {
            L.e(TAG, "getLastKnownLocation--enable->" + LocationManager.GPS_PROVIDER);
            location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null && isLocationEnable(LocationManager.PASSIVE_PROVIDER)) {
            L.e(TAG, "getLastKnownLocation--enable->" + LocationManager.PASSIVE_PROVIDER);
            location = mLocationManager.getLastKnownLocation( LocationManager.PASSIVE_PROVIDER);
        }

        return location;
    }

    /**
     * Prefers network, then GPS, then the first enabled provider from getAllProviders; returns
     * null when none is enabled.
     */
    private String findAvailableProvider() throws Exception {
        String provider;
        if(isLocationEnable(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (isLocationEnable(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            List<String> providers = mLocationManager.getAllProviders();
            provider = null;
            if (providers != null) {
                for (String p : providers) {
                    if (isLocationEnable(p)) {
                        provider = p;
                        break;
                    }
                }
            }
        }
        return provider;
    }

    private static Criteria getCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * Checks only fine location; getLocation does not consult it.
     */
    public boolean hasPermission() {
        return PermissionUtils.hasSelfPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean isLocationEnable() {
        return isLocationEnable(LocationManager.GPS_PROVIDER) || isLocationEnable(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isLocationEnable(String provider) {
        return mLocationManager.isProviderEnabled(provider);
    }

    public static void jumpGpsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets callers pass a non-Activity context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpSysSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static class CallbackDispatcher {
        static void dispatchSuccess(Location location, final OnLocationCallback callback) {
            // An invalid fix is turned into ERR_LOC_UNKNOWN rather than delivered.
            if (!isValidLocation(location)) {
                L.e(TAG, "无效 location");
                dispatchFailure(ERR_LOC_UNKNOWN, callback);
            } else {
                L.e(TAG, "onLocationSucceed-->" + location.toString());
                if (callback != null) {
                    final Location l = location;
                    HuLuApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLocationSucceed(l);
                        }
                    });
                }
            }
        }

        static void dispatchFailure(final int errorCode, final OnLocationCallback callback) {
            L.e(TAG, "onLocationFailure-->" + errorCode);
            if (callback != null) {
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLocationFailure(errorCode);
                    }
                });
            }
        }

        /**
         * Rejects null, coordinates out of range and the exact point (0,0). Example: latitude 91
         * fails the latitude check, while latitude 0 with longitude 0.0001 passes.
         */
        private static boolean isValidLocation(Location location) {
            if (location == null) return false;
            double longitude = location.getLongitude(); // 经度：-180~180
            if (longitude > 180.0 || longitude < -180.0) {
                return false;
            }
            double latitude = location.getLatitude(); // 纬度：-90-90
            if (latitude > 90 || latitude < -90.0) {
                return false;
            }
            if (latitude == 0 && longitude == 0) {
                return false;
            }
            return true;
        }

    }

    /**
     * Serves both as the one-shot update listener and as a 2.5-second timeout that ticks each
     * second. isFinished keeps the timeout from reporting a second result after a fix or an
     * earlier failure.
     */
    private class SingleUpdateListener extends CountDownTimer implements LocationListener {

        private OnLocationCallback callback;
        private AtomicBoolean isFinished = new AtomicBoolean(false);

        SingleUpdateListener(OnLocationCallback callback, String provider) {
            super(2500, 1000);
            this.callback = callback;

            try {
                // Updates come at most every 100 ms or 5 m; if registration throws, for example
                // for a null provider or missing permission, the timer is cancelled and
                // ERR_LOC_NOT_PERMISSION is reported.
                mLocationManager.requestLocationUpdates(provider, 100, 5, this);
                start();
            } catch (Exception e) {
                e.printStackTrace();
                cancel();
                onLocationFailure(ERR_LOC_NOT_PERMISSION);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            L.e(TAG, "onLocationChanged");
            // The flag is set and the timer cancelled before dispatching, so onFinish cannot add
            // ERR_LOC_UNKNOWN after this success.
            isFinished.set(true);
            cancel();
            if (location != null) {
                mLastLocation = location;
                CallbackDispatcher.dispatchSuccess(location, callback);
            } else {
                CallbackDispatcher.dispatchFailure(ERR_LOC_UNKNOWN, callback);
            }
            try {
                // Unregisters after the first update, making this a single-shot request.
                mLocationManager.removeUpdates(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            L.e(TAG, "onStatusChanged");

        }

        @Override
        public void onProviderEnabled(String provider) {
            L.e(TAG, "onProviderEnabled");

        }

        @Override
        public void onProviderDisabled(String provider) {
            L.e(TAG, "onProviderDisabled");

        }

        /**
         * Does not cancel the timer; the flag keeps a later onFinish from reporting again.
         */
        private void onLocationFailure(int errorCode) {
            isFinished.set(true);
            CallbackDispatcher.dispatchFailure(errorCode, callback);
            try {
                mLocationManager.removeUpdates(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            L.e(TAG, "onTick");
        }

        @Override
        public void onFinish() {
            L.e(TAG, "onFinish  isFinished" + isFinished.get());
            // Fires when 2500 ms pass with no update and no earlier failure.
            if (!isFinished.get()) {
                onLocationFailure(ERR_LOC_UNKNOWN);
            }
        }
    }

    public interface OnLocationCallback {
        void onLocationSucceed(Location location);

        void onLocationFailure(int errorCode);
    }
}
