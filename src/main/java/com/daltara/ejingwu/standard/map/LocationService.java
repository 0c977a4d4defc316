/*
 * Starts the AMap location client when the service is created and stops it when the service is
 * destroyed, so locating runs for as long as a client keeps it bound. Each successful fix is
 * written to UserInfoHelper, and LocationBinder reads the latest value back from there, so the
 * binder and other readers of UserInfoHelper share one location.
 */
package com.daltara.ejingwu.standard.map;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.daltara.ejingwu.standard.system.UserInfoHelper;

/**
 * 定位服务：绑定期间持续定位，定位结果保存到 UserInfoHelper，通过 LocationBinder 以"经度,纬度"取得
 */
public class LocationService extends Service implements AMapLocationListener {

    private AMapLocationClient locationClient;
    private final LocationBinder binder = new LocationBinder();

    public class LocationBinder extends Binder {
        /**
         * 最近一次定位的"经度,纬度"，尚未定位时为 null
         */
        public String getLocation() {
            LatLng latLng = UserInfoHelper.getInstance().getLocation();
            // Longitude comes first, the reverse of LatLng's argument order, to match the strings
            // the map layers parse.
            return latLng == null ? null : latLng.longitude + "," + latLng.latitude;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A fix is requested every 5000 ms, that is every five seconds, in high-accuracy mode.
        option.setInterval(5000);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A failed fix (non-zero error code) is dropped, so the last good location stays in place.
        if (location != null && location.getErrorCode() == 0) {
            UserInfoHelper.getInstance().setLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location is stopped before the client itself is destroyed.
        locationClient.stopLocation();
        locationClient.onDestroy();
    }
}
