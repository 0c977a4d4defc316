/*
 * Site layer built on BaseOverlay, drawn with the site point icon and the entity name as title.
 * Sites use the same STATION marker type as PoliceStationOverlay, so only the id separates a site
 * marker's tag from a station's.
 */
package com.daltara.ejingwu.standard.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MarkerOptions;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.Site;

import java.util.List;

/**
 * 驿站图层：标记在驿站位置，标题为驿站名称
 */
public class SiteOverlay extends BaseOverlay<Site> {

    public SiteOverlay(AMap aMap, List<Site> sites, Context context) {
        super(aMap, sites);
    }

    @Override
    protected MapMarkerInfo.MarkerType getMarkerType() {
        return MapMarkerInfo.MarkerType.STATION;
    }

    @Override
    protected String getId(Site item) {
        return item.getId();
    }

    @Override
    protected MarkerOptions createMarkerOptions(Site item) {
        return markerAt(item.getLocation(), item.getEntityName(), R.drawable.map_site_point);
    }
}
