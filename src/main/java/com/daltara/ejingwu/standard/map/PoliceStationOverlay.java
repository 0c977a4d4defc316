/*
 * Police station layer built on BaseOverlay. For each station it supplies the STATION marker type
 * and the station id. It builds marker options through markerAt from the station's location, with
 * the name as title and the station point icon.
 */
package com.daltara.ejingwu.standard.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MarkerOptions;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.PoliceStation;

import java.util.List;

/**
 * 派出所和警务室图层：标记在所在位置，标题为名称
 */
public class PoliceStationOverlay extends BaseOverlay<PoliceStation> {

    public PoliceStationOverlay(AMap aMap, List<PoliceStation> stations) {
        super(aMap, stations);
    }

    @Override
    protected MapMarkerInfo.MarkerType getMarkerType() {
        return MapMarkerInfo.MarkerType.STATION;
    }

    @Override
    protected String getId(PoliceStation item) {
        return item.getId();
    }

    @Override
    protected MarkerOptions createMarkerOptions(PoliceStation item) {
        return markerAt(item.getLocation(), item.getName(), R.drawable.map_station_point);
    }
}
