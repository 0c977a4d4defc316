/*
 * Fills in BaseOverlay for alarm data: the marker id comes from alertId, the position from the
 * longitude-first location string, the title from description, and the icon is the alarm point;
 * alarms with no location get no marker.
 */
package com.daltara.ejingwu.standard.map;

import com.amap.api.maps.AMap;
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
        // This id goes into each marker's tag, and getItem matches it to find the alarm again.
        return item.getAlertId();
    }

    @Override
    protected MarkerOptions createMarkerOptions(AlarmInfo item) {
        return markerAt(item.getLocation(), item.getDescription(), R.drawable.map_alarm_point);
    }
}
