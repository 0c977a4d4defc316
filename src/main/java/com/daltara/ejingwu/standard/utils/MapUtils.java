/*
 * Helpers around AMap coordinates given as "longitude,latitude" strings. One turns a distance in
 * metres into display text, one shows the straight-line distance from the user's stored location
 * to a target in a TextView, and one opens a map app through a geo: intent. Every coordinate
 * string goes through parse, which returns null on any bad input, so callers show a fallback
 * message instead of failing.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.system.UserInfoHelper;

/**
 * 地图相关：距离文字、到当前位置的距离、打开导航
 */
public class MapUtils {

    /**
     * 1000 米以内显示米，以上显示公里（一位小数）
     */
    public static String translate2String(Context context, float distance) {
        // The int cast truncates, so 999.7 shows as 999 metres.
        if (distance < 1000) {
            return (int) distance + context.getString(R.string.unit_meter);
        }
        // Rounds to one decimal. Example: 1234 gives round(12.34) = 12, and 12 / 10.0 = 1.2 km;
        // 1250 gives round(12.5) = 13, so 1.3 km.
        return Math.round(distance / 100) / 10.0 + context.getString(R.string.unit_kilometer);
    }

    /**
     * 在 textView 中显示当前位置到"经度,纬度"的距离，位置不明时显示距离未知
     */
    public static void calculateLineDistance(Context context, String lngLat, TextView textView) {
        LatLng self = UserInfoHelper.getInstance().getLocation();
        LatLng target = parse(lngLat);
        // Either an unknown own location or an unparsable target shows the unknown-distance text.
        if (self == null || target == null) {
            textView.setText(context.getString(R.string.distance_unknown));
        } else {
            textView.setText(translate2String(context, AMapUtils.calculateLineDistance(self, target)));
        }
    }

    /**
     * 用手机上的地图应用导航到"经度,纬度"
     */
    public static void GotoNavi(Context context, String lngLat, String address) {
        LatLng target = parse(lngLat);
        if (target == null) {
            ToastUtils.ToastShort(context, R.string.reporter_location_null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + target.latitude + "," + target.longitude
                + "?q=" + target.latitude + "," + target.longitude + "(" + Uri.encode(address == null ? "" : address) + ")"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checks that some app can handle the intent before starting it, so a phone with no map
        // app gets a toast instead of an error.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.ToastShort(context, R.string.no_map_app);
            return;
        }
        context.startActivity(intent);
    }

    private static LatLng parse(String lngLat) {
        try {
            String[] parts = lngLat.split(",");
            // The input puts longitude first but LatLng takes latitude first, so the parts are
            // swapped. A null string, a missing comma or a non-number all end in the catch.
            return new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
        } catch (Exception e) {
            return null;
        }
    }
}
