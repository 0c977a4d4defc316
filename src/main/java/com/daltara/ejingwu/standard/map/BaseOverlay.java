/*
 * Keeps its own copy of the data list and of the markers it added, so a layer can be rebuilt or
 * hidden without touching other map content. Subclasses supply the marker type, an id per item and
 * the marker options. addToMap tags every marker with its type and id, and getItem later maps a
 * tag id back to its item. The visible flag is remembered, so markers added by a refresh follow
 * the last show or hide.
 */
package com.daltara.ejingwu.standard.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图图层：每个数据一个标记，标记的 object 为 StationMarkerTag，可整体显示、隐藏和刷新
 */
public abstract class BaseOverlay<T> {

    protected final AMap aMap;
    /**
     * Filled from the constructor or refresh argument, so later changes to the caller's list do
     * not affect the layer.
     */
    private final List<T> items = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private boolean visible = true;

    public BaseOverlay(AMap aMap, List<T> items) {
        this.aMap = aMap;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * 为每个数据添加标记；没有位置的数据不显示
     */
    public void addToMap() {
        // Adds markers without removing existing ones, so it should run once per data set; refresh
        // removes the old markers before calling it.
        for (T item : items) {
            MarkerOptions options = createMarkerOptions(item);
            if (options == null) {
                continue;
            }
            Marker marker = aMap.addMarker(options);
            // The tag lets a marker click handler recover the layer type and the item id.
            marker.setObject(new MapMarkerInfo.StationMarkerTag(getMarkerType(), getId(item)));
            // New markers take the current flag, so refresh(data, false) leaves the layer hidden.
            marker.setVisible(visible);
            markers.add(marker);
        }
    }

    /**
     * 换成新数据重新添加标记，visible 为刷新后是否显示
     */
    public void refresh(List<T> data, boolean visible) {
        // Old markers are removed before the items change, so no marker is left pointing at data
        // that is gone.
        removeFromMap();
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        this.visible = visible;
        addToMap();
    }

    private void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
        for (Marker marker : markers) {
            marker.setVisible(visible);
        }
    }

    /**
     * 图层的标记是否在地图上（隐藏的也算）
     */
    public boolean isVisible() {
        // hide keeps the markers, so this stays true; it is false only when no item produced a
        // marker.
        return !markers.isEmpty();
    }

    /**
     * 按标记的 id 取数据，没有时为 null
     */
    public T getItem(String id) {
        for (T item : items) {
            // Linear search over the items: items with a null id never match, and a null argument
            // always returns null.
            if (getId(item) != null && getId(item).equals(id)) {
                return item;
            }
        }
        return null;
    }

    protected abstract MapMarkerInfo.MarkerType getMarkerType();

    protected abstract String getId(T item);

    /**
     * 返回 null 时该数据不加标记
     */
    protected abstract MarkerOptions createMarkerOptions(T item);

    /**
     * 在“经度,纬度”处、以图标资源标记的选项；没有位置时为 null
     */
    protected static MarkerOptions markerAt(String lngLat, String title, int iconRes) {
        if (lngLat == null) {
            return null;
        }
        // lngLat must hold longitude, then a comma, then latitude, e.g. "120.1,30.2" gives
        // LatLng(30.2, 120.1).
        String[] parts = lngLat.split(",");
        return new MarkerOptions()
                .position(new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])))
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(iconRes));
    }
}
