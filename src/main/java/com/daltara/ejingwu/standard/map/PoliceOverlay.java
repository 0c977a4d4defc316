/*
 * Police layer built on BaseOverlay. For each officer it supplies the POLICE marker type and the
 * officer's id. It builds marker options through markerAt from the officer's location, with the
 * user name as title and the police point icon.
 */
package com.daltara.ejingwu.standard.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MarkerOptions;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.Police;

import java.util.List;

/**
 * 警力图层：标记在警员位置，标题为警员姓名
 */
public class PoliceOverlay extends BaseOverlay<Police> {

    public PoliceOverlay(AMap aMap, List<Police> policeList) {
        super(aMap, policeList);
    }

    @Override
    protected MapMarkerInfo.MarkerType getMarkerType() {
        return MapMarkerInfo.MarkerType.POLICE;
    }

    @Override
    protected String getId(Police item) {
        return item.getId();
    }

    @Override
    protected MarkerOptions createMarkerOptions(Police item) {
        return markerAt(item.get_location(), item.getUserName(), R.drawable.map_police_point);
    }
}
