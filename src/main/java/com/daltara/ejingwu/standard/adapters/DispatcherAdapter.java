/*
 * Lists dispatchable users, each with name, job, formatted distance and a checkbox whose state is
 * read from a static map keyed by user id. Creating an adapter empties that map, and
 * getCheckedStates hands out the same map object. Callers change entries there, and the list shows
 * them the next time a row is drawn. Rows keep a ViewHolder in the view's tag, so child lookups
 * happen only when a row is first inflated.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DispatcherBean;
import com.daltara.ejingwu.standard.utils.MapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可转派警员列表，勾选状态按警员 id 保存
 */
public class DispatcherAdapter extends BaseAdapter {

    /**
     * Static and shared by every instance, so the constructor's clear also resets the state any
     * other live adapter shows.
     */
    private static final Map<String, Boolean> checkedStates = new HashMap<>();

    private final Context context;
    private final List<DispatcherBean> dispatchers;

    /**
     * checkBox is public, unlike the other holder fields, so code outside this package can reach
     * it through a row's tag.
     */
    public static class ViewHolder {
        public CheckBox checkBox;
        TextView nameTv;
        TextView distanceTv;
    }

    public DispatcherAdapter(Context context, List<DispatcherBean> dispatchers) {
        this.context = context;
        this.dispatchers = dispatchers;
        // 每次打开转派页面都从未勾选开始
        checkedStates.clear();
    }

    public static Map<String, Boolean> getCheckedStates() {
        return checkedStates;
    }

    @Override
    public int getCount() {
        return dispatchers.size();
    }

    @Override
    public DispatcherBean getItem(int position) {
        return dispatchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its children looked up; a reused row gets them back
        // from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_dispatcher, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.dispatcher_cb);
            holder.nameTv = (TextView) convertView.findViewById(R.id.dispatcher_name);
            holder.distanceTv = (TextView) convertView.findViewById(R.id.dispatcher_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DispatcherBean dispatcher = getItem(position);
        holder.nameTv.setText(dispatcher.getRealname() + "（" + dispatcher.getJobsName() + "）");
        // The distance text is produced by MapUtils.translate2String with this adapter's context.
        holder.distanceTv.setText(MapUtils.translate2String(context, dispatcher.getDistance()));
        // A missing entry and false both show as unchecked.
        holder.checkBox.setChecked(Boolean.TRUE.equals(checkedStates.get(dispatcher.getId())));
        return convertView;
    }
}
