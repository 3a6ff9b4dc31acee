/*
 * Obtains one device location fix through the platform LocationManager, then either hands it to a
 * registered OnLocationCallback or, when none is set, reverse-geocodes it to a city name and
 * either uploads the coordinates with that city or fetches the city's weather. uploadLocation
 * checks permission and calls startLocationUpdates, which registers one shared listener on every
 * enabled GPS or network provider; the first fix removes that listener. Fixes and failures pass
 * through mDefCallback, which reposts them to the UI thread. Geocoding runs on the application
 * pool, and weather results reach onUploadResultListener on the UI thread. A static helper
 * computes great-circle distance in meters.
 */
package com.raltalix.qsapp.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.model.CityWeather;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.permissionhelp.PermissionHelp;
import com.raltalix.qsapp.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class LocationHelp {
    /**
     * Radius in meters, used to scale the central angle from getDistance into a surface distance.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * Optional caller callback; while it is null the listener does the geocode, upload or weather
     * work itself instead of handing the fix over.
     */
    private OnLocationCallback mCallback;
    /**
     * Overwritten by each geocode on the pool thread and read only inside that same task.
     */
    List<Address> addresses = new ArrayList<Address>();
    /**
     * Chooses what handleLocation does with the city name: fetch weather when true, upload the
     * coordinates when false. It also stops startLocationUpdates from opening the
     * location-settings screen.
     */
    boolean shouldGetWeather;

    private LocationManager mManager; // 位置服务的管理者
    private LocationListener locationListener; // 位置监听器
    Context context;

    public LocationHelp(final Context context, boolean isGetWeather) {
        this.context = context;
        this.shouldGetWeather = isGetWeather;
        mManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // One listener instance is registered for both providers, so removing it once stops GPS
        // and network updates together, and each startLocationUpdates call yields at most one fix.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                // 如果执行到这里，说明成功的定位啦
                mDefCallback.onLocationSucceed(location);
                // mDefCallback has already forwarded the fix when a callback is set, so the
                // built-in geocode handling runs only without one.
                if(mCallback == null) {
                    handleLocation(location, shouldGetWeather);
                }
                // 定位成功以后，记得关闭位置服务

                mManager.removeUpdates(this);

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onProviderDisabled(String s) {
                // Disabling either provider drops both registrations, because they share this
                // listener.
                stopLocation();

            }
        };
    }

    public boolean isLocationEnabled() {
        // True only when the fine-location permission is held and at least one of GPS or network
        // is switched on.
        if(!hasPermission() || !(mManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return false;
        }
        return true;
    }

    /**
     * Reads the system location mode instead of individual providers. If the setting is missing,
     * locationMode stays 0, which is LOCATION_MODE_OFF, so the result is false.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    public static boolean isAirplaneModeOn(Context context) {
        // A missing setting falls back to 0 and counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public void requestPermission(final Activity activity) {
        requestPermissionWithHelp(PermissionHelp.with(activity));
    }
    public void requestPermission(final Fragment fragment) {
        requestPermissionWithHelp(PermissionHelp.with(fragment));
    }

    /**
     * Asks for both fine and coarse location under REQUEST_CODE, so the grant result arrives at
     * the activity or fragment tagged with 300.
     */
    private void requestPermissionWithHelp(PermissionHelp help) {
        help.setRequestCode(REQUEST_CODE)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .request();
    }

    public boolean hasPermission(){
        // Only the fine permission is checked; holding coarse alone counts as not granted.
        return PermissionHelp.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 上传定位信息
     *
     * @param activity 限制上下文
     * @param isAutoReqPermission 是否需要自动请求权限
     */
    public void uploadLocation(final Activity activity, boolean isAutoReqPermission) {
        // Without permission the failure is reported right away even when a request dialog is
        // opened; the caller has to call uploadLocation again after the grant.
        if (!hasPermission()) {
            if (isAutoReqPermission) {
                requestPermission(activity);
            }
            mDefCallback.onLocationFailure(OnLocationCallback.ERROR_LOCATION_NOT_PERMISSION);
            return;
        }
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        boolean isShow = false;
        if(hasPermission()) {
            if(isLocationEnabled()) {
                try {
                    // Zero minimum time and distance ask for a fix as soon as a provider has one;
                    // isShow records whether any provider was registered.
                    if(mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                0,
                                0, locationListener);
                        isShow = true;
                    }
                    if(mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        mManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                0,
                                0, locationListener);
                        isShow = true;
                    }
                } catch (SecurityException e) {
                    // After a SecurityException nothing counts as registered, so the failure below
                    // is reported.
                    e.printStackTrace();
                    isShow = false;
                }
            } else {
                // In weather mode the settings screen is not opened, but
                // ERROR_LOCATION_NOT_SERVICE is still reported below.
                if(!shouldGetWeather) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                }
            }

        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
            context.startActivity(intent);
        }


        // Reached on every path where no provider was registered, for example both providers off:
        // a settings screen may open and the caller still gets ERROR_LOCATION_NOT_SERVICE.
        if (!isShow) {
            mDefCallback.onLocationFailure(OnLocationCallback.ERROR_LOCATION_NOT_SERVICE);
        }
    }

    public static final int REQUEST_CODE = 300;

    /**
     * 关闭定位时将 longitude，latitude经纬度设置为1023并且将cityName置为空
     */
    public void closeLocation() {
        // The outcome is only logged; HuluConfig is not updated here.
        ServiceManager.userService.uploadLocation(String.valueOf(1023), String.valueOf(1023), "")
                .enqueue(new HuluCallback<HuluResponse<CommonData>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call,
                                        @NonNull Response<HuluResponse<CommonData>> response) {
                        L.d("位置推荐关闭成功");
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call,
                                           Response<HuluResponse<CommonData>> response) {
                        L.d("位置推荐关闭失败");
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        L.d("位置推荐关闭失败");
                    }
                });
    }

    public void onUploadLocation(final double longitude, final double latitude, String cityName) {
        ServiceManager.
                userService.
                uploadLocation(String.valueOf(longitude),
                        String.valueOf(latitude),
                        cityName).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                // Coordinates are saved locally only after the server accepts them; on rejection
                // or network failure nothing is stored.
                HuluConfig.setLocation(longitude, latitude);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

            }
        });
    }

    private void handleLocation(Location location, final boolean getWeather) {
        if (location != null) {
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            final Geocoder geocoder = new Geocoder(context, Locale.getDefault());

            // Geocoder lookups block, so the lookup runs on the application pool instead of the
            // thread delivering the fix.
            HuLuApplication.poolExecute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // At most one address is requested. On IOException nothing is saved or
                        // sent, so an address from an earlier call is not reused.
                        addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                        if (addresses != null && !addresses.isEmpty()) {
                            String location = addresses.get(0).getLocality();
                            // The city is stored even when it is null or empty; only a non-empty
                            // name triggers the weather fetch or the upload.
                            HuluConfig.setCityLocation(location);
                            if (!TextUtils.isEmpty(location)) {
                                if (getWeather) {
                                    fetchCityWeather(location);
                                } else {
                                    onUploadLocation(longitude, latitude, location);
                                }
                            }
                        }
                }
            });
        }
    }

    private void fetchCityWeather(final String cityName) {
        // Both outcomes are reposted to the UI thread, and nothing happens if no listener is set
        // when they run.
        ServiceManager.fcService.getCityWeather(cityName).enqueue(new AbstractSafeCallback<HuluResponse<CityWeather>>() {
            @Override
            public void onSafeResponse(final Call<HuluResponse<CityWeather>> call, final Response<HuluResponse<CityWeather>> response) {
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CityWeather data = response.body().data;
                        if (listener != null) {
                            // On success the weather is tagged with the geocoded city name before
                            // delivery. Errors 69705 and 69706 get the same text as the final
                            // branch; only 60707 gets a different message.
                            if(response.body().isOk()) {
                                data.setCity(cityName);
                                listener.onCityUploadResult(data);
                            } else if(response.body().errno == 69705) {
                                listener.onCityUploadFailed("获取城市天气失败");
                            } else if(response.body().errno == 69706) {
                                listener.onCityUploadFailed("获取城市天气失败");
                            } else if(response.body().errno == 60707) {
                                listener.onCityUploadFailed("未能获取到当前城市天气");
                            } else {
                                listener.onCityUploadFailed("获取城市天气失败");
                            }
                        }
                    }
                });
            }

            // Transport failures, as opposed to error responses, go to onCityUploadError with no
            // message.
            @Override
            public void onSafeFailure(Call<HuluResponse<CityWeather>> call, Throwable t) {
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCityUploadError();
                        }
                    }
                });
            }
        });
    }

    public void setOnUploadResultListener(onUploadResultListener listener) {
        this.listener = listener;
    }

    /**
     * Read on the UI thread when a weather reply arrives, so a listener set after the fetch starts
     * still receives the result.
     */
    public onUploadResultListener listener;

    public void setLocationCallback(OnLocationCallback callback) {
        mCallback = callback;
    }

    public interface onUploadResultListener {
        void onCityUploadResult(CityWeather cityWeather);
        void onCityUploadError();
        void onCityUploadFailed(String errmsg);
    }

    /**
     * Routes each success and failure from this class to mCallback on the UI thread; with no
     * callback set, the reports are dropped.
     */
    private OnLocationCallback mDefCallback = new OnLocationCallback() {
        @Override
        public void onLocationSucceed(final Location location) {
            if(mCallback!=null) {
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onLocationSucceed(location);
                    }
                });
            }
        }

        @Override
        public void onLocationFailure(final int errorCode) {
            if(mCallback!=null) {
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onLocationFailure(errorCode);
                    }
                });
            }
        }
    };


    /**
     * Codes passed to onLocationFailure: 1 for missing permission, 2 when no provider could be
     * registered.
     */
    public interface OnLocationCallback {
        int ERROR_LOCATION_NOT_PERMISSION = 1;
        int ERROR_LOCATION_NOT_SERVICE = 2;
        int ERROR_LOCATION_UNKNOWN = 3;
        void onLocationSucceed(Location location);
        void onLocationFailure(int errorCode);
    }

    /**
     * 计算地球上任意两点(经纬度)距离
     *
     * @param lng1 第一点经度
     * @param lat1 第一点纬度
     * @param lng2 第二点经度
     * @param lat2 第二点纬度
     * @return 返回距离 单位：（米）
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        // Haversine formula: a and b are the latitude and longitude differences in radians.
        // Example: (0,0) to (0,1) gives a of about 0.017453 and b = 0, so s is 0.017453 rad, times
        // 6378137 about 111319 m.
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lng1) - toRadians(lng2);

        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000;
        return s;
    }

    private static double toRadians(double angdeg) {
        // Example: 180 degrees gives π, 90 gives π/2.
        return Math.PI * angdeg / 180.0;
    }

    public void stopLocation() {
        // Removes the shared listener from every provider; calling it when nothing is registered
        // has no effect.
        if(mManager!=null&&locationListener!=null) {
            mManager.removeUpdates(locationListener);
        }
    }
}
