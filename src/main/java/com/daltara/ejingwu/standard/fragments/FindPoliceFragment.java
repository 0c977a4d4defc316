/*
 * Shows a map with the user's community boundary, police station markers fetched from the server,
 * and a marker at the device's current position. onViewCreated starts location updates if coarse
 * location permission is already granted, then builds the title bar and buttons, the map view and
 * the map, and sends the station request. onSuccess turns the response into station markers. Each
 * successful location fix is stored in currentLatLng and in UserInfoHelper; the first fix centres
 * the camera, and later fixes only move the marker. The map view and location client follow the
 * fragment's lifecycle callbacks, and tapping a station marker opens that station's detail screen.
 */
package com.daltara.ejingwu.standard.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.activities.PoliceStationDetailActivity;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.PoliceStation;
import com.daltara.ejingwu.standard.map.MapMarkerInfo;
import com.daltara.ejingwu.standard.map.PoliceStationOverlay;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class FindPoliceFragment extends BaseFragment
        implements View.OnClickListener, AMapLocationListener,
        AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
            ResponseCallback<JsonObject> {

    private View rootView;
    private TitleLayout titleLayout;

    /**
     * Map widget whose onCreate, onResume, onPause, onSaveInstanceState and onDestroy are called
     * from the fragment's matching callbacks so the map runs and releases its resources with the
     * fragment.
     */
    private TextureMapView mapView;

    private AMap aMap;
    /**
     * Bounding box of the community polygon; it stays null until drawCommunityArea parses at least
     * one point, and moveToCommunityArea does nothing while it is null.
     */
    private LatLngBounds mapBounds;
    /**
     * The single self-position marker; updateLocationMarker removes the previous one before adding
     * a new one, so at most one is on the map.
     */
    private Marker locationMarker;
    /**
     * Null means no station markers exist for the current map, so the next onSuccess creates and
     * adds them instead of refreshing.
     */
    private PoliceStationOverlay stationOverlay;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Null until the first fix with error code 0 arrives; the self-location button only shows a
     * toast until then.
     */
    private LatLng currentLatLng;

    /**
     * True until the first successful fix, which moves the camera; later fixes only reposition the
     * marker.
     */
    private boolean firstLocate = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find_police, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the permission, location does not start here; it starts when the self-location
        // button is pressed after the permission has been granted.
        if (AndPermission.hasPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocation();
        }
        initViews();

        mapView = (TextureMapView) view.findViewById(R.id.map);
        // The map view gets the saved state before initMap asks it for its map.
        mapView.onCreate(savedInstanceState);

        initMap();
        // Sent after initMap, because drawCommunityArea clears the map, and that clear must not
        // remove markers built from this response.
        loadPoliceInfo();
    }

    private void loadPoliceInfo() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().findPoliceStationsAndRooms(privateToken),
                RequestType.DATA_REQUEST_TYPE_POLICE_INFO, this);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(Event event) {
        int eventCode = event.getCode();
        switch (eventCode) {
            case 260:
                // text for the notify badge in the title bar
                String count = (String) event.getData();
                titleLayout.setRightNotifyTv(count);
                break;
        }
    }

    private void startLocation() {
        // Guarded so repeated calls, from here and from the self-location button, create and start
        // only one client; onResume and onPause restart and stop that same client.
        if (locationClient == null) {
            locationOption = new AMapLocationClientOption();
            locationClient = new AMapLocationClient(getActivity());
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Requests continuous updates every 10000 ms, which is 10 seconds, rather than a
            // single fix.
            locationOption.setInterval(10000);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    private void initMap() {
        // A view made anew brings a new map, so the station markers of the old one are built again.
        aMap = mapView.getMap();
        stationOverlay = null;
        aMap.getUiSettings().setZoomControlsEnabled(false);
        drawCommunityArea();

        // Marker taps go to onMarkerClick. onMapLoaded centres on a fix that arrived before the
        // map was ready.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLoadedListener(this);
    }

    private void initViews() {
        initTitleBar();
        ((ImageView) rootView.findViewById(R.id.selfLocationIcon)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.communityIcon)).setOnClickListener(this);
    }

    private void initTitleBar() {
        titleLayout = (TitleLayout) rootView.findViewById(R.id.map_title);
        titleLayout.setTitle(getString(R.string.tab_micro_findPolice), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });
        titleLayout.setIcon(R.drawable.setting_me, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), PersionalActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selfLocationIcon:
                // Without permission, this only asks for it and attaches no callback, so location
                // starts on a later press once the permission is granted.
                if (!AndPermission.hasPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    AndPermission.with(getActivity()).requestCode(100).permission(new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }).start();
                } else {
                    startLocation();
                }
                // With no fix yet, the user gets a "locating" toast instead of a camera move to a
                // null position.
                if (currentLatLng == null) {
                    ToastUtils.ToastLong(getActivity(), getResources().getString(R.string.location_now));
                } else {
                    moveToSelfLocation();
                }

                break;
            case R.id.communityIcon:
                moveToCommunityArea();
                break;
        }
    }

    private void moveToSelfLocation() {
        updateLocationMarker();
        // Zoom level 15 centred on the latest fix, after the marker has been redrawn there.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15f));
    }

    private void updateLocationMarker() {
        if (locationMarker != null) {
            locationMarker.remove();
        }
        locationMarker = aMap.addMarker(new MarkerOptions()
                .position(currentLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point)));
        // The position marker is set not clickable, so tapping it is not handled like a station
        // marker.
        locationMarker.setClickable(false);
    }

    private void drawCommunityArea() {
        try {
            // Expected format is "lng,lat|lng,lat|...". For example, "120.1,30.2|120.3,30.4"
            // yields the points (lat 30.2, lng 120.1) and (lat 30.4, lng 120.3).
            String xyz = UserInfoHelper.getInstance().getUser().getDept().getXyz();
            String[] points = xyz.split("\\|");
            List<LatLng> latlngs = new ArrayList<>();

            for (int i = 0; i < points.length; i++) {
                String [] parts = points[i].split(",");
                // Longitude comes first in each pair, so the two values are swapped when the
                // LatLng is built.
                Double longitude = Double.valueOf(parts[0]);
                Double latitude = Double.valueOf(parts[1]);

                LatLng latLng = new LatLng(latitude,longitude);
                latlngs.add(latLng);
            }

            // Clears everything on the map, including any earlier polygon and markers, before the
            // polygon is drawn; this runs only after every pair has parsed.
            aMap.clear();
            if (latlngs.size() > 0) {
                PolygonOptions polygon = new PolygonOptions();
                // The builder is seeded with the first point, so the loop includes only the points
                // with i > 0 and adds each point once.
                LatLngBounds.Builder builder = new LatLngBounds.Builder().include(latlngs.get(0));
                for (int i = 0; i < latlngs.size(); i++) {
                    LatLng ll = latlngs.get(i);
                    polygon.add(ll);
                    if (i > 0) {
                        builder.include(ll);
                    }
                }
                // Blue 5-pixel outline with a nearly transparent dark fill (alpha 20), so the map
                // stays visible inside the area.
                aMap.addPolygon(polygon.strokeColor(Color.BLUE).strokeWidth(5).fillColor(Color.argb(20, 1, 1, 1)));
                mapBounds = builder.build();
            }
        } catch (Exception e) {
            // A missing user, department or boundary string, or a malformed pair, ends up here.
            // The map is then not cleared and mapBounds keeps its earlier value.
            e.printStackTrace();
        }
    }

    private void moveToCommunityArea() {
        if (mapBounds != null) {
            // Fits the whole community polygon in view with 50 pixels of padding on each side.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, 50));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {
            // Reads the StationMarkerTag stored on the marker and looks up the station by its id
            // in the current overlay.
            MapMarkerInfo.StationMarkerTag tag = (MapMarkerInfo.StationMarkerTag) marker.getObject();
            PoliceStation station = stationOverlay.getItem(tag.id);
            if (station == null) {
                // Returning false for an id the overlay does not know leaves the click to the
                // map's default handling.
                return false;
            }
            if (!CommonUtils.isFastDoubleClick()) {
                Intent intent = new Intent(getActivity(), PoliceStationDetailActivity.class);
                intent.putExtra("data", station);
                startActivity(intent);
            }
        }
        // Returning true marks the click as handled, including when a fast double click suppressed
        // the detail screen.
        return true;
    }

    @Override
    public void onMapLoaded() {
        // Covers a fix that arrived while the map was still loading, when the camera move may not
        // have taken effect.
        if (currentLatLng != null) {
            moveToSelfLocation();
        }
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject response) {
        // A JSON null "data" leaves any existing station markers unchanged.
        if (!response.get("data").isJsonNull()) {
            List<PoliceStation> items = GsonUtils.jsonToList(response.getAsJsonArray("data"), PoliceStation.class);
            // The first response on a map creates the overlay. Later ones update it instead of
            // adding a second set of markers.
            if (stationOverlay == null) {
                stationOverlay = new PoliceStationOverlay(aMap, items);
                stationOverlay.addToMap();
            } else {
                stationOverlay.refresh(items, true);
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, String message, int code) {

    }

    @Override
    public void onResume() {
        super.onResume();

        mapView.onResume();
        if (locationClient != null) {
            // Restarts the updates that onPause stopped, but only if startLocation has created the
            // client.
            locationClient.startLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mapView.onPause();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
        if (locationClient != null) {
            // Releases the location client when the fragment is destroyed; onPause has already
            // stopped it.
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (loc != null) {
            // Error code 0 means the fix succeeded; any other code is logged and leaves
            // currentLatLng unchanged.
            if (loc.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                loc.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                double lat = loc.getLatitude();
                double lon = loc.getLongitude();
                loc.getAccuracy();
                currentLatLng = new LatLng(lat, lon);

                // Shares the latest position through UserInfoHelper so other code can read it.
                UserInfoHelper.getInstance().setLocation(currentLatLng);

                if (firstLocate) {
                    moveToSelfLocation();
                } else {
                    updateLocationMarker();
                }
                firstLocate = false;
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError","location Error, ErrCode:"
                        + loc.getErrorCode() + ", errInfo:"
                        + loc.getErrorInfo());
            }
        }
    }
}
