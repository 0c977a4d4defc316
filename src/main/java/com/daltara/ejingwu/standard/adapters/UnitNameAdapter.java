/*
 * Lists unit names as plain strings. ArrayAdapter writes each string into the tv TextView inside
 * item_only_string, so no custom getView is needed.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.daltara.ejingwu.standard.R;

import java.util.ArrayList;

/**
 * 可移交单位的名称列表
 */
public class UnitNameAdapter extends ArrayAdapter<String> {

    public UnitNameAdapter(Context context, ArrayList<String> unitNames) {
        super(context, R.layout.item_only_string, R.id.tv, unitNames);
    }
}
