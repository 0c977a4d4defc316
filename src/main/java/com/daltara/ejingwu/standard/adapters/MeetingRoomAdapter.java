/*
 * Feeds a grid with one TextView cell per meeting room, each showing the room name. The list is
 * kept by reference, and a null list shows as an empty grid.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MeetingRoomBean;

import java.util.List;

/**
 * 会议室宫格：图标和房间名
 */
public class MeetingRoomAdapter extends BaseAdapter {
    private final Context context;
    private final List<MeetingRoomBean> rooms;

    public MeetingRoomAdapter(Context context, List<MeetingRoomBean> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getView and getItem are never asked for a position on
        // it.
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a room only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when there is none to recycle. Passing parent supplies
            // layout params without attaching the cell, and the cell's root must be a TextView
            // because the whole cell is cast below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting_room, parent, false);
        }
        ((TextView) convertView).setText(rooms.get(position).getRoomName());
        return convertView;
    }
}
