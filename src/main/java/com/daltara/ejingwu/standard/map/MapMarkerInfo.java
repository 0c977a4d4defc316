/*
 * Defines the tag a map marker carries: a marker type plus the id of the item it stands for.
 * Together these let a tapped marker be traced back to its data.
 */
package com.daltara.ejingwu.standard.map;

/**
 * 地图标记携带的信息：标记类型和所指对象的 id（Marker.getObject()）
 */
public class MapMarkerInfo {

    public enum MarkerType {
        ALARM, POLICE, STATION
    }

    public static class StationMarkerTag {
        public MarkerType type;
        public String id;

        public StationMarkerTag(MarkerType type, String id) {
            this.type = type;
            this.id = id;
        }
    }
}
