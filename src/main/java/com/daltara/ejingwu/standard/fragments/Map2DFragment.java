/*
 * Draws the user's community boundary and three marker layers (sites, police, alarms) on a map.
 * The layers are filled by server requests whose answers all return through one onSuccess. While
 * the fragment is resumed, a task on the shared handler reloads police and alarms every 60
 * seconds; sites load only once, when the view is created. Tapping a marker gathers other items of
 * the same kind within 20 metres and shows them as pages of a ViewPager in an info-window
 * container. Alarm pages first need a second request for their details. Buttons on those pages
 * place phone calls, start navigation or invite a video meeting, and ask for runtime permissions
 * through one shared listener keyed by request codes 100, 200 and 300.
 */
package com.daltara.ejingwu.standard.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valvirex.sdk.NemoSdk;
import com.valvirex.sdk.callback.MeetingCallback;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.valvirex.sdk.model.User;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AlarmDetailActivity;
import com.daltara.ejingwu.standard.activities.AlarmInfoListActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.adapters.MapInfoWindowAdapter;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.MapEntity;
import com.daltara.ejingwu.standard.bean.Police;
import com.daltara.ejingwu.standard.bean.Site;
import com.daltara.ejingwu.standard.map.AlarmOverlay;
import com.daltara.ejingwu.standard.map.MapMarkerInfo;
import com.daltara.ejingwu.standard.map.PoliceOverlay;
import com.daltara.ejingwu.standard.map.SiteOverlay;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.MapUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, map, info-window and response listener, so the four data requests it
 * sends share one onSuccess that branches on RequestType.
 */
public class Map2DFragment extends BaseFragment implements View.OnClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, MapInfoWindowAdapter.OnInfoWindowActionListener, ResponseCallback<JsonObject> {
    public static final String TAG = Map2DFragment.class.getSimpleName();
    private TitleLayout titleLayout;
    private TextureMapView mapView;
    private AMap aMap;
    /**
     * Set only by drawCommunityBoundary. It stays null when the boundary text is missing or cannot
     * be parsed, and then onMapLoaded and zoomToCommunity leave the camera where it is.
     */
    private LatLngBounds communityBounds;

    private SiteOverlay siteOverlay;
    private PoliceOverlay policeOverlay;
    private AlarmOverlay alarmOverlay;
    private ImageView warningIcon;
    private ImageView policeIcon;
    private ImageView stationIcon;
    private LayoutInflater inflater;
    private UserInfoHelper userInfoHelper;
    private List<Police> policeList;
    private List<Site> siteList;
    private List<AlarmInfo> alarmList;
    private FrameLayout infoWindowContainer;
    private MapInfoWindowAdapter infoWindowAdapter;
    private ViewPager viewPager;
    /**
     * Tag object of the marker tapped last, as read in onMarkerClick.
     */
    private MapMarkerInfo.StationMarkerTag selectedEntity;
    /**
     * Makes onMapLoaded animate to the community at most once per fragment instance, even if the
     * map reports loading again.
     */
    private boolean boundsFitted;
    /**
     * Only one self marker exists at a time; onClick removes the old one before adding a new one.
     */
    private Marker selfMarker;//自己的位置icon
    private LatLng selfLatLng;//收纳自己的位置
    private Gson gson;
    /**
     * Items shown as pages of the last police window, with the tapped officer at index 0.
     */
    private ArrayList<Police> nearbyPolice;
    /**
     * Alarms near the tapped alarm; only their ids are used, to request the details that become
     * alarmDetails.
     */
    private ArrayList<AlarmInfo> nearbyAlarms;
    private List<AlarmInfo> alarmDetails;
    private View rootView;
    private int pageNo = 1;
    /**
     * refreshTask is posted on this application-wide handler in onResume and removed in onPause,
     * so the periodic reload runs only while the fragment is resumed.
     */
    Handler handler = DaltaraApplicationLike.getInstance().getmHandler();
    /**
     * Each run reloads police and alarms, then reposts itself 60,000 ms later, so every run
     * schedules the next one until onPause removes it.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            pageNo = 1;
            // Starts from an empty list; the police response later replaces it with the parsed
            // list.
            policeList = new ArrayList<>();
            loadPoliceList();
            loadAlarmInfo();//获取微卡口信息
            handler.postDelayed(this, 60 * 1000);//60s执行一次这个任务
        }
    };
    /**
     * Read once in onCreate and passed with the alarm and site requests.
     */
    private String privateToken;
    /**
     * Kept in a field because the phone-permission callback for code 100 needs the number after
     * the user grants access.
     */
    private String phoneNumber;
    private NemoSdk meetingClient;
    /**
     * Kept in a field so the camera-permission callback for code 200 can join this meeting once
     * the user grants the camera.
     */
    private String meetingNumber;
    /**
     * One listener serves all runtime requests in this fragment. The request code tells which
     * action to resume: 100 places the stored call, 200 joins the stored meeting, 300 reads the
     * location again.
     */
    private PermissionListener permissionCallback = new PermissionListener() {

        // Holds the settings dialog built for the last permanently denied request.
        private OriDialog dialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == 100) {
                //权限申请成功
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                // Checks CALL_PHONE again through ActivityCompat before starting the ACTION_CALL
                // intent; the call starts only when that check reports the permission as granted.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                } else {
                    startActivity(intent);
                }
            } else if (requestCode == 200) {
                //会议邀请
                joinMeeting(meetingNumber);
            } else if (requestCode == 300) {
                // The location is only stored here; the camera moves only on the next tap of the
                // self-location button.
                selfLatLng = UserInfoHelper.getInstance().getLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // The settings dialog appears only when a denied permission is marked as always
            // denied; an ordinary denial does nothing, so the same request can be asked again
            // later.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                if (requestCode == 100) {
                    //打电话权限被拒绝，请开启开启权限
                    dialog = new OriDialog(getActivity(), null,
                            getString(R.string.need_tel_permission),
                            getString(R.string.goto_setting),
                            getString(R.string.dialog_cancel));
                } else if (requestCode == 200) {
                    //视频会议权限被拒绝，请开启相机权限
                    dialog = new OriDialog(getActivity(), null,
                            getString(R.string.need_camera_permission),
                            getString(R.string.goto_setting),
                            getString(R.string.dialog_cancel));
                } else if (requestCode == 300) {
                    //获取用户位置权限被拒绝，请授予应用位置权限
                    dialog = new OriDialog(getActivity(), null,
                            getString(R.string.need_location_permission),
                            getString(R.string.goto_setting),
                            getString(R.string.dialog_cancel));
                }
                // Pressing the dialog's confirm button opens this app's details page in the system
                // settings, where the user can grant the permission by hand.
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        //前往设置,开启权限
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Builds a package: URI from this app's package name, which
                        // ACTION_APPLICATION_DETAILS_SETTINGS needs in order to open the right
                        // app.
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    /**
     * Registers the outside-touch listener with the host before calling super. The cast requires
     * that this fragment is always hosted by PoliceMainActivity.
     */
    @Override
    public void onAttach(Activity context) {
        //触摸点在信息窗之外时隐藏信息窗
        PoliceMainActivity.OnTouchEventListener listener = new PoliceMainActivity.OnTouchEventListener() {
            @Override
            public void onTouchEvent(MotionEvent ev) {
                // Works only after a marker tap has looked up the container; before that the field
                // is null and touches are ignored.
                if (infoWindowContainer != null && infoWindowContainer instanceof FrameLayout) {
                    int[] location = {0, 0};
                    // Takes the container's top-left corner in window coordinates and builds its
                    // rectangle from its current size.
                    infoWindowContainer.getLocationInWindow(location);
                    int left = location[0];
                    int top = location[1];
                    int bottom = top + infoWindowContainer.getHeight();
                    int right = left + infoWindowContainer.getWidth();
                    // A touch strictly outside the rectangle hides the window, and points on its
                    // edge count as outside. Example: a 400x300 container at (100,500) spans x 100
                    // to 500 and y 500 to 800; a touch at (250,600) keeps it open, while one at
                    // (250,850) hides it.
                    if (!((ev.getX() > left && ev.getX() < right) && ev.getY() > top && ev.getY() < bottom)) {
                        infoWindowContainer.setVisibility(View.GONE);
                    }
                }
            }
        };
        ((PoliceMainActivity) getActivity()).setOnTouchEventListener(listener);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up empty lists so that toggleLayer and showInfoWindow can read sizes before the
        // first response arrives.
        userInfoHelper = UserInfoHelper.getInstance();
        privateToken = userInfoHelper.getPrivateToken();
        policeList = new ArrayList<>();
        siteList = new ArrayList<>();
        alarmList = new ArrayList<>();
        gson = new Gson();
        // The meeting client is taken once and reused by joinMeeting.
        meetingClient = NemoSdk.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Kept so that initIconViews and showInfoWindow can find views after inflation.
        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        return rootView;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(Event event) {
        switch (event.getCode()) {
            // The event with code 260 must carry a String; it is passed to setRightNotifyTv on the
            // title bar, and any other payload type would fail the cast.
            case 260: {
                String num = (String) event.getData();
                titleLayout.setRightNotifyTv(num);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleLayout = (TitleLayout) view.findViewById(R.id.map_title);
        titleLayout.setTitle(getResources().getString(R.string.tab_micro_defense), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops a second rapid tap, so one press opens only one list
                // screen.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });
        titleLayout.setIcon(R.drawable.actionbar_menu_normal, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent alarmIntent = new Intent(getActivity(), AlarmInfoListActivity.class);
                    startActivity(alarmIntent);
                }
            }
        });
        // Icons must carry their Boolean tags before any police or alarm response arrives, because
        // onSuccess reads those tags to decide whether to draw.
        initIconViews();

        mapView = (TextureMapView) view.findViewById(R.id.map);
        // The map view must get onCreate with the saved state before initMap asks it for its map;
        // later lifecycle calls are forwarded in the matching callbacks.
        mapView.onCreate(savedInstanceState);
        initMap();
        // Sites are requested only here, once per created view; the periodic task never refreshes
        // them.
        loadSiteList();//获取驿站资源


    }

    private void initIconViews() {
        // Each layer icon's tag tells the layer's current selected state, and every later click
        // passes that state to toggleLayer, which flips it.
        warningIcon = (ImageView) rootView.findViewById(R.id.warning_instance_icon);
        // Each layer icon's tag holds a Boolean meaning "layer selected". onClick and onSuccess
        // unbox it directly, so the tag must never hold anything else. The alarm layer starts
        // selected; sites and police start off.
        warningIcon.setTag(Boolean.valueOf(true));
        warningIcon.setOnClickListener(this);

        stationIcon = (ImageView) rootView.findViewById(R.id.station_icon);
        stationIcon.setTag(Boolean.valueOf(false));
        stationIcon.setOnClickListener(this);

        policeIcon = (ImageView) rootView.findViewById(R.id.police_strength_icon);
        policeIcon.setTag(Boolean.valueOf(false));
        policeIcon.setOnClickListener(this);

        //初始化自己的位置
        ((ImageView) rootView.findViewById(R.id.selfLocationIcon)).setOnClickListener(this);

        //初始化跳转到社区范围的按钮
        ((ImageView) rootView.findViewById(R.id.communityIcon)).setOnClickListener(this);

    }

    /**
     * The old overlays and pager belonged to the previous view's map, so dropping them lets the
     * show methods and showInfoWindow build them again on this map.
     */
    private void initMap() {
        // A view made anew brings a new map, so the layers and the info window's pager of the old
        // one are built again.
        aMap = mapView.getMap();
        alarmOverlay = null;
        policeOverlay = null;
        siteOverlay = null;
        viewPager = null;
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Drawing the boundary clears the map, so it runs before any marker exists; calling it
        // later would wipe the self marker and every overlay's markers.
        drawCommunityBoundary();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLoadedListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view's state goes into the same bundle that onViewCreated later hands back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Posting the task runs one refresh at once; the task then keeps itself going every 60
        // seconds.
        handler.post(refreshTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        handler.removeCallbacks(refreshTask);
        // Hides any open info window so it does not reappear with stale data when the fragment
        // resumes.
        hideInfoWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Map teardown happens in onDestroy, not onDestroyView.
        releaseMap();
    }

    private void hideInfoWindow() {
        if (infoWindowContainer != null && infoWindowContainer.isShown()) {
            infoWindowContainer.setVisibility(View.GONE);
        }
    }

    public void releaseMap() {
        // Both checks allow for a fragment that is destroyed before its view or map was ever
        // created.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (aMap != null) {
            aMap.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // For the three layer icons, the current tag is passed to toggleLayer along with the layer
        // number: 0 for sites, 1 for police, 2 for alarms.
        switch (v.getId()) {
            case R.id.selfLocationIcon:
                //移动到当前位置
                boolean result = AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                if (!result) {
                    // The permission request runs on its own; the location is read right below
                    // whatever the answer, so on the first tap without permission the result may
                    // be null and the toast shows.
                    AndPermission.with(getActivity()).requestCode(300).permission(Manifest.permission.ACCESS_COARSE_LOCATION).callback(permissionCallback).start();
                }
                selfLatLng = UserInfoHelper.getInstance().getLocation();
                if (selfLatLng == null) {
                    ToastUtils.ToastLong(getActivity(), getResources().getString(R.string.location_now));
                } else {
                    // Removing the previous marker keeps a single self marker on the map.
                    if (selfMarker != null) {
                        selfMarker.remove();
                    }
                    selfMarker = aMap.addMarker(new MarkerOptions().position(selfLatLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point)));
                    // Not clickable, so taps on it never reach onMarkerClick, whose cast expects a
                    // StationMarkerTag object.
                    selfMarker.setClickable(false);

                    // Centres on the user at zoom level 15.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selfLatLng, 15));
                }
                break;
            case R.id.communityIcon:
                zoomToCommunity();
                break;
            case R.id.warning_instance_icon:
                // The unboxing cast relies on every icon tag holding a Boolean.
                if ((boolean) warningIcon.getTag()) {
                    toggleLayer(2, true);
                } else {
                    toggleLayer(2, false);
                }
                break;
            case R.id.police_strength_icon:
                if ((boolean) policeIcon.getTag()) {
                    toggleLayer(1, true);
                } else {
                    toggleLayer(1, false);
                }
                break;
            case R.id.station_icon:
                if ((boolean) stationIcon.getTag()) {
                    toggleLayer(0, true);
                } else {
                    toggleLayer(0, false);
                }
                break;
        }

    }

    /**
     * The department's boundary text holds points separated by '|', each given as "lng,lat". Any
     * missing user, department or text, or any malformed point, lands in the catch, which shows a
     * toast and leaves communityBounds unchanged.
     */
    private void drawCommunityBoundary() {
        try {
            String xyz = userInfoHelper.getUser().getDept().getXyz();
            String[] latlngStrs = xyz.split("\\|");
            List<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < latlngStrs.length; i++) {
                String point = latlngStrs[i];
                String[] parts = point.split(",");
                Double lng = Double.valueOf(parts[0]);
                Double lat = Double.valueOf(parts[1]);
                // LatLng takes latitude first, so the two parts are swapped. Example:
                // "120.1,30.2|120.3,30.4" yields LatLng(30.2,120.1) and LatLng(30.4,120.3).
                LatLng latLng = new LatLng(lat.doubleValue(), lng.doubleValue());
                latLngs.add(latLng);
            }
            // Clears everything already on the map, including markers, before the polygon is
            // drawn.
            aMap.clear();
            if (latLngs.size() > 0) {
                PolygonOptions polygonOptions = new PolygonOptions();
                // The builder is seeded with the first point, and the loop adds only points with
                // index above 0, so each point enters the bounds exactly once.
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder()
                        .include(latLngs.get(0));
                for (int i = 0; i < latLngs.size(); i++) {
                    LatLng latLng = latLngs.get(i);
                    polygonOptions.add(latLng);
                    if (i > 0) {
                        boundsBuilder.include(latLng);
                    }
                }
                // 回到起点，闭合多边形
                polygonOptions.add(latLngs.get(0));
                // Blue 5-pixel outline, with a fill alpha of 20 out of 255 so the map stays
                // visible underneath.
                polygonOptions.strokeColor(Color.BLUE).strokeWidth(5).fillColor(Color.argb(20, 1, 1, 1));
                aMap.addPolygon(polygonOptions);
                // These bounds are used by onMapLoaded and zoomToCommunity, each with 50-pixel
                // padding.
                communityBounds = boundsBuilder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.ToastLong(getActivity(), getResources().getString(R.string.jointdefence_community_info_lose));
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {
            // Expects each clickable marker's object to be a StationMarkerTag; returning true
            // consumes the tap, so the map's own default handling of the click does not run.
            selectedEntity = (MapMarkerInfo.StationMarkerTag) marker.getObject();
            showInfoWindow(selectedEntity);
            return true;
        }
        return false;
    }

    private void showInfoWindow(MapMarkerInfo.StationMarkerTag selected) {

        // Looked up on every tap; the outside-touch listener set in onAttach starts working only
        // once this field is set.
        infoWindowContainer = (FrameLayout) rootView.findViewById(R.id.info_window_container);
        // The alarm branch does not show the container yet; it becomes visible in
        // showAlarmDetailWindow once the detail response arrives.
        if (selected.type == MapMarkerInfo.MarkerType.ALARM) {
            if (alarmOverlay != null) {
                // The tapped alarm must have a location, because its text is split with no null
                // check.
                AlarmInfo alarmInfo = alarmOverlay.getItem(selected.id);
                nearbyAlarms = new ArrayList<>();
                String location = alarmInfo.getLocation();
                // Locations are "lng,lat" strings. The other alarms whose point lies within 20 metres
                // of the chosen one are gathered; alarms without a location are skipped.
                String[] parts = location.split(",");
                LatLng centerLatLng = new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
                for (int i = 0; i < alarmList.size(); i++) {
                    AlarmInfo info = alarmList.get(i);
                    if (info.getLocation() != null) {
                        String[] thisParts = info.getLocation().split(",");
                        LatLng thisLatLng = new LatLng(Double.parseDouble(thisParts[1]), Double.parseDouble(thisParts[0]));
                        float distance = AMapUtils.calculateLineDistance(centerLatLng, thisLatLng);
                        // Skips the tapped alarm by comparing alert ids, so it is listed only once
                        // even when other alarms share its exact spot. Example: an alarm 15 m away
                        // is added, while one 25 m away is not.
                        if (distance <= 20 && !info.getAlertId().equals(alarmInfo.getAlertId())) {
                            nearbyAlarms.add(info);
                        }
                    }
                }
                //当前选中项放在首位
                nearbyAlarms.add(0,alarmInfo);
                // Ids are joined with a trailing comma, for example "a1,a2,a3,", and sent as they
                // are.
                StringBuilder ids = new StringBuilder();
                for (AlarmInfo info : nearbyAlarms) {
                    ids.append(info.getAlertId()).append(",");
                }
                loadAlarmDetail(ids.toString());

            }


        } else if (selected.type == MapMarkerInfo.MarkerType.POLICE) {
            // Police and site windows are shown at once, before their pages are filled.
            if (!infoWindowContainer.isShown()) {
                infoWindowContainer.setVisibility(View.VISIBLE);
            }
            if (policeOverlay != null) {
                Police police = policeOverlay.getItem(selected.id);
                nearbyPolice = new ArrayList<>();
                String location = police.get_location();
                String[] parts = location.split(",");
                LatLng centerLatLng = new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
                for (int i = 0; i < policeList.size(); i++) {
                    Police info = policeList.get(i);
                    String valueStr = info.get_location();
                    String[] valueParts = valueStr.split(",");
                    LatLng valueLatLng = new LatLng(Double.parseDouble(valueParts[1]), Double.parseDouble(valueParts[0]));
                    float distance = AMapUtils.calculateLineDistance(centerLatLng, valueLatLng);
                    // Unlike the alarm branch, the tapped officer is left out by a distance of 0
                    // rather than by id, so any officer at the very same point is left out as
                    // well. The tapped one is then inserted at index 0.
                    if (distance != 0 && distance <= 20) {
                        nearbyPolice.add(info);
                    }
                }
                nearbyPolice.add(0, police);
                // The pager is created lazily and reused by every later window until initMap drops
                // it for a new map.
                if (viewPager == null) {
                    viewPager = new ViewPager(getContext());
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    viewPager.setLayoutParams(lp);
                }
                // The container is cleared before the pager is added again, because a view that
                // still has a parent cannot be added a second time.
                infoWindowContainer.removeAllViews();
                infoWindowContainer.addView(viewPager);
                // A new adapter is built for each selection, so the pages always match the items
                // just gathered.
                infoWindowAdapter = new MapInfoWindowAdapter(nearbyPolice, getContext(), this);
                viewPager.setAdapter(infoWindowAdapter);
            }

        } else if (selected.type == MapMarkerInfo.MarkerType.STATION) {
            if (!infoWindowContainer.isShown()) {
                infoWindowContainer.setVisibility(View.VISIBLE);
            }
            // A site window shows only the tapped site; no nearby scan is made.
            List<Site> lists = new ArrayList<>();
            lists.add(siteOverlay.getItem(selected.id));
            if (viewPager == null) {
                viewPager = new ViewPager(getContext());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                viewPager.setLayoutParams(lp);
            }
            infoWindowContainer.removeAllViews();
            infoWindowContainer.addView(viewPager);
            infoWindowAdapter = new MapInfoWindowAdapter(lists, getContext(), this);
            viewPager.setAdapter(infoWindowAdapter);
        }
    }

    /**
     * Called from onSuccess after the detail request; it relies on infoWindowContainer having been
     * set by the marker tap that sent that request.
     */
    private void showAlarmDetailWindow() {
        if (viewPager == null) {
            viewPager = new ViewPager(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewPager.setLayoutParams(lp);
        }
        infoWindowContainer.removeAllViews();
        infoWindowContainer.addView(viewPager);
        // The pages follow the order the server returns the details in, not necessarily the order
        // of nearbyAlarms.
        infoWindowAdapter = new MapInfoWindowAdapter(alarmDetails, getContext(), this);
        viewPager.setAdapter(infoWindowAdapter);
        if (!infoWindowContainer.isShown()) {
            infoWindowContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLeftArrowClick(MapEntity mapEntity, int index) {
        // index is the page that owns the arrow, so this moves one page back.
        viewPager.setCurrentItem(index - 1, true);
        // Notifying the adapter lets the pages redraw their controls for the new position.
        infoWindowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRightArrowClick(MapEntity mapEntity, int index) {
        viewPager.setCurrentItem(index + 1, true);
        infoWindowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetailClick(MapEntity mapEntity) {
        // Only alarm pages open a detail screen; the police and site branches do nothing.
        if (!CommonUtils.isFastDoubleClick()) {
            if (mapEntity instanceof AlarmInfo) {//预警
                Intent intent = new Intent(getActivity(), AlarmDetailActivity.class);
                intent.putExtra("alarm_info", (AlarmInfo) mapEntity);
                startActivity(intent);
                hideInfoWindow();
            } else if (mapEntity instanceof Police) {

            } else if (mapEntity instanceof Site) {

            }
        }
    }

    @Override
    public void onVideoLinkClick(MapEntity mapEntity) {
        if (!CommonUtils.isFastDoubleClick()) {
            // The location is read again on every tap, because navigation starts only when a
            // current position is known.
            selfLatLng = UserInfoHelper.getInstance().getLocation();
            if (mapEntity instanceof AlarmInfo) {//导航
                if (selfLatLng != null) {
                    MapUtils.GotoNavi(getContext(), ((AlarmInfo) mapEntity).getLocation(), ((AlarmInfo) mapEntity).getAddress());
                } else {
                    // With no location, this tap only asks for the permission if it is missing;
                    // the user has to tap again after the location becomes known.
                    boolean granted = AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (!granted) {
                        AndPermission.with(getActivity()).requestCode(300).permission(Manifest.permission.ACCESS_COARSE_LOCATION).callback(permissionCallback).start();
                    }
                }

            } else if (mapEntity instanceof Police) {//视频
                // Police pages start a video invite, addressed by the officer's id.
                inviteVideo(((Police) mapEntity).getId());
            } else if (mapEntity instanceof Site) {//导航
                if (selfLatLng != null) {
                    MapUtils.GotoNavi(getContext(), ((Site) mapEntity).getLocation(), ((Site) mapEntity).getAddress());
                } else {
                    boolean granted = AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (!granted) {
                        AndPermission.with(getActivity()).requestCode(300).permission(Manifest.permission.ACCESS_COARSE_LOCATION).callback(permissionCallback).start();
                    }
                }
            }
        }
        // The window is hidden even when the tap was dropped as a double click.
        hideInfoWindow();
    }

    @Override
    public void onDialClick(MapEntity mapEntity) {
        if (!CommonUtils.isFastDoubleClick()) {
            if (mapEntity instanceof AlarmInfo) {//打电话
                callPhone(((AlarmInfo) mapEntity).getCellphone());
            } else if (mapEntity instanceof Police) {//打电话
                callPhone(((Police) mapEntity).getCellphone());
            } else if (mapEntity instanceof Site) {//打电话
                callPhone(((Site) mapEntity).getTelphone());
            }
        }
        hideInfoWindow();
    }

    /**
     * @param receiver 接收方用户ID
     */
    public void inviteVideo(String receiver) {
        // The private token is sent as the sender of the invite.
        String sender = UserInfoHelper.getInstance().getPrivateToken();

        RequestManager manager = RequestManager.getInstance();
        manager.sendRequest(manager.getApiService().inviteP2pChat(sender, receiver), RequestType.DATA_REQUEST_TYPE_SEND_VIDEO_INVITE, new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(RequestType requestType, JsonObject result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // Stored in the field so that a camera grant in permissionCallback can still
                    // join this meeting later.
                    meetingNumber = jsonObject.getString("meetingnumber");
                    boolean granted = AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA);
                    if (granted) {
                        joinMeeting(meetingNumber);
                    } else {
                        AndPermission.with(getActivity()).requestCode(200).permission(Manifest.permission.CAMERA).callback(permissionCallback).start();
                    }
                } catch (Exception e) {
                    // A missing meeting number or bad JSON is only printed, and no meeting starts.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
                // One exact server message is shown as it is; every other failure shows a generic
                // text.
                if ("对方不在线".equals(errorMessage)) {
                    ToastUtils.ToastShort(getContext(), errorMessage);
                } else {
                    ToastUtils.ToastShort(getContext(), "获取信息失败");
                }
            }
        });
    }

    public void joinMeeting(String meetingNumber) {
        User user = new User();
        // Every meeting is joined under the same fixed display name, and the result callback
        // ignores the outcome.
        user.setDisplayName("myName");

        meetingClient.makeCallMeeting(new Meeting(meetingNumber, ""), user, new MeetingCallback() {
            @Override
            public void onResult(Meeting meeting, Result r) {
            }
        });
    }

    public void callPhone(String phoneNumber) {
        // The literal text "null" is treated as no number. Example: "null" and "" both show the
        // empty-number toast, while a real number either dials at once or asks for CALL_PHONE with
        // code 100.
        if ("null".equals(phoneNumber)) {
            this.phoneNumber = "";
        } else {
            this.phoneNumber = phoneNumber;
        }
        if (TextUtils.isEmpty(this.phoneNumber)) {
            //没有电话号码
            ToastUtils.ToastShort(getContext(), getString(R.string.phone_number_is_empty));
        } else {
            boolean result = AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE);
            if (result) {
                //权限已申请
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.phoneNumber));
                // The second check through ActivityCompat must also pass before the call intent is
                // started.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            } else {
                //打电话权限
                AndPermission.with(getActivity()).requestCode(100).permission(Manifest.permission.CALL_PHONE).callback(permissionCallback).start();

            }
        }
    }

    @Override
    public void onMapLoaded() {
        // Fitting waits for the map to load, as bounds with padding need the map's final size; the
        // flag keeps it to one animation.
        if (communityBounds != null && !boundsFitted) {
            boundsFitted = true;
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(communityBounds, 50));
        }
    }

    /**
     * 缩放到社区的位置
     */
    private void zoomToCommunity() {
        if (communityBounds != null) {
            // Unlike onMapLoaded, this jumps without animation, using the same 50-pixel padding.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(communityBounds, 50));
        }
    }

    /**
     * 展示预警Layer
     */
    private void showAlarmLayer() {
        // The first call builds the overlay and adds it to the map; later calls refresh it with
        // the current alarmList. Either way the icon is marked selected.
        if (alarmOverlay == null) {
            alarmOverlay = new AlarmOverlay(aMap, alarmList);
            alarmOverlay.addToMap();
        } else {
            alarmOverlay.refresh(alarmList, true);
        }
        warningIcon.setImageResource(R.drawable.map_btn_warning_instance_selected);
        warningIcon.setTag(Boolean.valueOf(true));
    }

    /**
     * 展示Police Layer
     */
    private void showPoliceLayer() {
        // Same pattern as the alarm layer: build once, then refresh with the newest policeList.
        if (policeOverlay == null) {
            policeOverlay = new PoliceOverlay(aMap, policeList);
            policeOverlay.addToMap();
        } else {
            policeOverlay.refresh(policeList, true);
        }
        policeIcon.setImageResource(R.drawable.map_btn_police_selected);
        policeIcon.setTag(Boolean.valueOf(true));

    }

    /**
     * 展示Site Layer
     */
    private void showSiteLayer() {
        // The site overlay also takes a Context, which the other two overlays do not.
        if (siteOverlay == null) {
            siteOverlay = new SiteOverlay(aMap, siteList, getContext());
            siteOverlay.addToMap();
        } else {
            siteOverlay.refresh(siteList, true);
        }
        stationIcon.setImageResource(R.drawable.map_btn_site_selected);
        stationIcon.setTag(Boolean.valueOf(true));
    }

    /**
     * 切换图层的显隐和图标
     *
     * @param layer 图层描述
     * @param on    是否选中
     */
    private void toggleLayer(int layer, boolean on) {
        // on is the layer's current selected state, so true turns the layer off and false turns it
        // on. When the overlay has no markers yet, sites and police are shown whenever data
        // exist, whatever on says; with no data only the icon flips. The alarm case never builds
        // its overlay here; that happens only when an alarm response arrives while its icon is
        // selected.
        switch (layer) {
            // Example: sites are loaded, the overlay is null and the tag is false, so
            // showSiteLayer builds the markers and sets the tag to true. A second tap, with the
            // tag true and the overlay visible, hides the markers and sets the tag to false.
            case 0: {
                // An overlay that exists but is hidden also takes this path, so with data present
                // showSiteLayer refreshes it and marks the icon selected, whatever on says.
                if (siteOverlay == null || !siteOverlay.isVisible()) {
                    //图层未显示
                    if (siteList == null || siteList.size() == 0) {
                        //没有数据时只切换图标
                        if (on) {
                            stationIcon.setImageResource(R.drawable.map_btn_site);
                            stationIcon.setTag(Boolean.valueOf(false));
                        } else {
                            stationIcon.setImageResource(R.drawable.map_btn_site_selected);
                            stationIcon.setTag(Boolean.valueOf(true));
                        }
                    } else {
                        //有数据则展示图层并切换图标
                        showSiteLayer();
                    }
                } else {
                    if (on) {
                        stationIcon.setImageResource(R.drawable.map_btn_site);
                        siteOverlay.hide();
                        stationIcon.setTag(Boolean.valueOf(false));
                    } else {
                        stationIcon.setImageResource(R.drawable.map_btn_site_selected);
                        siteOverlay.show();
                        stationIcon.setTag(Boolean.valueOf(true));
                    }
                }
                break;
            }
            case 1: {
                // Mirrors the site case; policeList may have been replaced by a fresh empty list
                // in refreshTask, and then only the icon flips until data arrive.
                if (policeOverlay == null || !policeOverlay.isVisible()) {
                    //图层未显示
                    if (policeList == null || policeList.size() == 0) {
                        //没有数据时只切换图标
                        if (on) {
                            policeIcon.setImageResource(R.drawable.map_btn_police);
                            policeIcon.setTag(Boolean.valueOf(false));
                        } else {
                            policeIcon.setImageResource(R.drawable.map_btn_police_selected);
                            policeIcon.setTag(Boolean.valueOf(true));
                        }
                    } else {
                        //有数据则展示图层并切换图标
                        showPoliceLayer();
                    }
                } else {
                    if (on) {
                        policeIcon.setImageResource(R.drawable.map_btn_police);
                        policeOverlay.hide();
                        policeIcon.setTag(Boolean.valueOf(false));
                    } else {
                        policeIcon.setImageResource(R.drawable.map_btn_police_selected);
                        policeOverlay.show();
                        policeIcon.setTag(Boolean.valueOf(true));
                    }
                }
                break;
            }
            case 2: {
                // A hidden or missing alarm overlay only flips the icon; the markers come back
                // when the next alarm response finds the tag true.
                if (alarmOverlay == null || !alarmOverlay.isVisible()) {
                    //图层未显示时只切换图标
                    if (on) {
                        warningIcon.setImageResource(R.drawable.map_btn_warning_instance);
                        warningIcon.setTag(Boolean.valueOf(false));
                    } else {
                        warningIcon.setImageResource(R.drawable.map_btn_warning_instance_selected);
                        warningIcon.setTag(Boolean.valueOf(true));
                    }
                } else {
                    if (on) {
                        warningIcon.setImageResource(R.drawable.map_btn_warning_instance);
                        alarmOverlay.hide();
                        warningIcon.setTag(Boolean.valueOf(false));
                    } else {
                        warningIcon.setImageResource(R.drawable.map_btn_warning_instance_selected);
                        alarmOverlay.show();
                        warningIcon.setTag(Boolean.valueOf(true));
                    }
                }
                break;
            }
        }
    }

    /**
     * 获取预警详情
     */
    private void loadAlarmDetail(String alarmIds) {
        RequestManager manager = RequestManager.getInstance();
        // The answer comes back through this fragment's onSuccess as
        // DATA_REQUEST_TYPE_ALARM_DETAIL and opens the detail window.
        manager.sendRequest(manager.getApiService().queryAlertsByIds(privateToken, alarmIds), RequestType.DATA_REQUEST_TYPE_ALARM_DETAIL, this);
    }

    /**
     * 获取微卡口/预警
     */
    private void loadAlarmInfo() {
        // Sent every 60 seconds by refreshTask; each answer replaces alarmList as a whole.
        RequestManager manager = RequestManager.getInstance();
        manager.sendRequest(manager.getApiService().listAllAlerts(privateToken, 0), RequestType.DATA_REQUEST_TYPE_ALARMINFO, this);
    }

    /**
     * 获取警力
     */
    private void loadPoliceList() {

        // Reads the token from the helper on each call rather than using the privateToken field.
        String token = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager manager = RequestManager.getInstance();
        manager.sendRequest(manager.getApiService().queryUserList(token, 1, "backUser", "authed"), RequestType.DATA_REQUEST_TYPE_POLICE_LIST_RESOURCE, this);
    }

    /**
     * 获取驿站资源
     */
    private void loadSiteList() {
        // Answered once per created view; siteList keeps that result for the rest of the
        // fragment's life.
        RequestManager manager = RequestManager.getInstance();
        manager.sendRequest(manager.getApiService().listEntities(privateToken), RequestType.DATA_REQUEST_TYPE_SITE_LIST, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject result) {
        // The request types are tested in separate blocks; a response whose "data" is JSON null
        // changes nothing and leaves the earlier list in place.
        if (result != null) {
            if (requestType == RequestType.DATA_REQUEST_TYPE_SITE_LIST) {
                if (result.get("data").isJsonNull() == true) {

                } else {
                    siteList = GsonUtils.jsonToList(result.getAsJsonArray("data"), Site.class);
                }
            }
            if (requestType == RequestType.DATA_REQUEST_TYPE_POLICE_LIST_RESOURCE) {
                if (result.get("data").isJsonNull() == true) {

                } else {
                    if (policeList != null) {
                        policeList.clear();
                    }
                    // The cleared list is replaced by a newly parsed one, so any list another
                    // method held keeps no stale officers.
                    policeList = GsonUtils.jsonToList(result.getAsJsonArray("data"), Police.class);

                    if (policeList != null && policeList.size() > 0) {
                        for (int i = 0; i < policeList.size(); i++) {
                            // Entries whose id matches the logged-in user's id are dropped, so the
                            // user does not appear among the police markers.
                            if (userInfoHelper.getUser().getId().equals(String.valueOf(policeList.get(i).getId()))) {
                                //归属用户是当前用户则不显示
                                policeList.remove(i);
                            }
                        }
                    }

                    // Markers are redrawn only while the police layer is selected; otherwise the
                    // new list waits until toggleLayer shows it.
                    if ((boolean) policeIcon.getTag()) {
                        showPoliceLayer();
                    }
                }

            }
            if (requestType == RequestType.DATA_REQUEST_TYPE_ALARMINFO) {
                if (result.get("data").isJsonNull() == true) {

                } else {
                    alarmList = GsonUtils.jsonToList(result.getAsJsonArray("data"), AlarmInfo.class);
                    // An alarm overlay is first created here, and only when the warning icon is
                    // selected.
                    if ((boolean) warningIcon.getTag()) {
                        showAlarmLayer();
                    }
                }

            }
            if (requestType == RequestType.DATA_REQUEST_TYPE_ALARM_DETAIL) {
                if (result.get("data").isJsonNull() == true) {

                } else {
                    alarmDetails = GsonUtils.jsonToList(result.getAsJsonArray("data"), AlarmInfo.class);
                    // Opens the paged alarm window right after parsing, with the details as pages.
                    showAlarmDetailWindow();
                }

            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
        // Every failed request, whatever its type, shows the same network error toast and leaves
        // all lists and layers unchanged.
        showToastResId(R.string.jointdefence_net_data_error);
    }
}
