/*
 * Shows an alarm's position on an AMap map, together with a point taken from LocationService and
 * the outline of the user's department. onCreate starts binding the service, forwards onCreate to
 * MapView, gets the map, then draws the alarm marker and the department polygon. The service
 * location arrives later, in onServiceConnected, which fills reporterLatLng and adds its marker.
 * Until then, the distance in the info window and the second camera button have no position to
 * use. The MapView lifecycle calls are forwarded from the activity's own onResume, onPause,
 * onSaveInstanceState and onDestroy.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.map.AlarmOverlay;
import com.daltara.ejingwu.standard.map.LocationService;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.MapUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警位置信息
 */
public class AlarmLocationActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener {

    private MapView mapView;
    private AMap aMap;
    /**
     * Created once in showAlarmLocation and holds the single alarm marker.
     */
    private AlarmOverlay alarmOverlay;
    private LocationService.LocationBinder locationBinder;
    private AlarmInfo alarmInfo;
    /**
     * Alarm position parsed from the alarm's "longitude,latitude" location string. The camera
     * buttons and the distance text use it.
     */
    private LatLng alarmLatLng;
    /**
     * Marker whose info window was last built, kept so a tap on the map can hide it.
     */
    private Marker infoMarker;
    /**
     * Read from the "type" extra, which is -1 when absent. Only 3 changes the title.
     */
    private int type;
    /**
     * Position read from LocationService. It stays null until the service connects, or stays null
     * if its location string was null.
     */
    private LatLng reporterLatLng;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The location is read once, at connection time, and is not followed afterwards.
            locationBinder = (LocationService.LocationBinder) service;
            String locationStr = locationBinder.getLocation();
            reporterLatLng = parseLatLng(locationStr);
            showReporterLocation();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_map);

        bindLocationService();

        type = getIntent().getIntExtra("type", -1);
        alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm_info");
        mapView = (MapView) findViewById(R.id.mapView);
        // The savedInstanceState bundle must reach MapView.onCreate before getMap is called in
        // initMap. The drawing calls that follow all use aMap.
        mapView.onCreate(savedInstanceState);

        initViews();
        initMap();
        showAlarmLocation();
        drawDeptPolygon();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.convenience_map_title);
        // For any other type the title is left as the layout defines it.
        if (type == 3) {
            titleLayout.setTitle(getResources().getString(R.string.check_location), TitleLayout.WhichPlace.CENTER);
        }
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((ImageView) findViewById(R.id.alarm_location)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.local_location)).setOnClickListener(this);
    }

    private void initMap() {
        // The null check keeps a map that was already obtained.
        if (aMap == null)
            aMap = mapView.getMap();
    }

    /**
     * Called from onResume, so the marker, info window and map click listeners are set again each
     * time the screen resumes.
     */
    private void bindMapListeners() {
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
    }

    private void bindLocationService() {
        Intent intent = new Intent(this, LocationService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    // Input is "longitude,latitude"
    private LatLng parseLatLng(String pos) {
        LatLng latLng = null;
        if (pos != null) {
            String[] posArr = pos.split(",");
            double latitude = Double.parseDouble(posArr[1]);
            double longitude = Double.parseDouble(posArr[0]);
            latLng = new LatLng(latitude, longitude);
        }
        return latLng;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        bindMapListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // This releases the binding made in bindLocationService during onCreate.
        unbindService(serviceConnection);
    }

    /**
     * Wraps the single alarm in a list for AlarmOverlay and centres the camera on it at zoom level
     * 16. The null check keeps repeated calls from adding a second overlay.
     */
    private void showAlarmLocation() {
        List<AlarmInfo> alarmInfoList = new ArrayList<AlarmInfo>();
        alarmInfoList.add(alarmInfo);
        if (alarmOverlay == null) {
            alarmOverlay = new AlarmOverlay(aMap, alarmInfoList);
            alarmOverlay.addToMap();
            // This uses the same "longitude,latitude" order as parseLatLng, so index 1 is the
            // latitude.
            String[] posArr = alarmInfo.getLocation().split(",");
            alarmLatLng = new LatLng(Double.parseDouble(posArr[1]), Double.parseDouble(posArr[0]));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(alarmLatLng, 16));
        }
    }

    private void showReporterLocation() {
        if (reporterLatLng != null) {
            aMap.addMarker(new MarkerOptions()
                    .position(reporterLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))).setClickable(false);
        } else {
            ToastUtils.ToastShort(this, getResources().getString(R.string.reporter_location_null));
        }
    }

    /**
     * Reads the department outline from the user's dept xyz string, with points split on "|" and
     * each point as "longitude,latitude". For example, "120.1,30.2|120.2,30.2|120.2,30.3" gives
     * three vertices, and the first vertex is added again to close the ring. A null anywhere on
     * the chain, or a badly formed number, is caught, so no polygon is drawn and a toast is shown.
     */
    private void drawDeptPolygon() {
        try {
            String deptPolygon = UserInfoHelper.getInstance().getUser().getDept().getXyz();
            String[] locationArray = deptPolygon.split("\\|");
            List<LatLng> locationList = new ArrayList<>();
            for (int i = 0; i < locationArray.length; i++) {
                String[] latLngStr = locationArray[i].split(",");
                LatLng latLng = new LatLng(Double.parseDouble(latLngStr[1]), Double.parseDouble(latLngStr[0]));
                locationList.add(latLng);
            }
            if (locationList.size() > 0) {
                PolygonOptions polygonOptions = new PolygonOptions();
                LatLng first = locationList.get(0);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(first);
                for (int i = 0; i < locationList.size(); i++) {
                    LatLng latLng = locationList.get(i);
                    polygonOptions.add(latLng);
                    if (i > 0) {
                        builder.include(latLng);
                    }
                }
                polygonOptions.add(first);
                // The fill has alpha 20 out of 255, so the map stays visible under the outline.
                polygonOptions.strokeColor(Color.BLUE).strokeWidth(5).fillColor(Color.argb(20, 1, 1, 1));
                aMap.addPolygon(polygonOptions);
                builder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.ToastLong(this, getResources().getString(R.string.jointdefence_community_info_lose));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {
            marker.showInfoWindow();
        }
        // Returning true marks the click as handled here, after the info window is opened.
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Remembered so onMapClick can close this window later.
        infoMarker = marker;
        View view = getLayoutInflater().inflate(R.layout.info_window, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(marker.getTitle());

        TextView desc = (TextView) view.findViewById(R.id.tv_description);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_portrait);
        View rightArrow = view.findViewById(R.id.item_right_arrow);
        rightArrow.setVisibility(View.GONE);

        String alertUserImg = alarmInfo.getAlertUserImg();
        GlideUtils.loadCircleImage(this, imageView, CommonUtils.getAbsoluteUrl(alertUserImg), R.drawable.default_head_image);
        // The alarm description replaces the marker title set above. The portrait comes from the
        // alarm's user image URL made absolute, with a default head image as fallback.
        title.setText(alarmInfo.getDescription());

        // Straight-line distance in metres from the reporter to the alarm; none while the
        // reporter's position is unknown.
        if (reporterLatLng != null) {
            float distance = AMapUtils.calculateLineDistance(reporterLatLng, alarmLatLng);
            // MapUtils turns the metre value into display text.
            String distanceStr = MapUtils.translate2String(this, distance);
            desc.setText(distanceStr);
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null is fine here because getInfoWindow always returns a complete view.
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (infoMarker != null) {
            infoMarker.hideInfoWindow();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_location:
                if (alarmLatLng != null) {
                    // changeLatLng moves the centre and keeps the current zoom.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(alarmLatLng));
                } else {
                    ToastUtils.ToastShort(this, getResources().getString(R.string.reporter_location_null));
                }
                break;
            case R.id.local_location:
                // reporterLatLng is null until the service has connected, so the button shows a
                // toast until then.
                if (reporterLatLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(reporterLatLng));
                } else {
                    ToastUtils.ToastShort(this, getResources().getString(R.string.reporter_location_null));
                }
                break;
        }
    }
}
