package com.daltara.ejingwu.standard.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmInfo;

import java.util.List;

/**
 * 警情图层：标记在警情位置，标题为警情内容
 */
public class AlarmOverlay extends BaseOverlay<AlarmInfo> {

    public AlarmOverlay(AMap aMap, List<AlarmInfo> alarmInfos) {
        super(aMap, alarmInfos);
    }

    @Override
    protected MapMarkerInfo.MarkerType getMarkerType() {
        return MapMarkerInfo.MarkerType.ALARM;
    }

    @Override
    protected String getId(AlarmInfo item) {
        return item.getAlertId();
    }

    @Override
    protected MarkerOptions createMarkerOptions(AlarmInfo item) {
        if (item.getLocation() == null) {
            return null;
        }
        String[] lngLat = item.getLocation().split(",");
        return new MarkerOptions()
                .position(new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])))
                .title(item.getDescription())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_alarm_point));
    }
}
