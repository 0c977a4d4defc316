/*
 * Feeds an expandable list whose groups are unit names, taken in the order of groupNames, and
 * whose children are each unit's users, looked up by name in the map passed in. Each child's check
 * state comes from a static map keyed by user id and shared by all instances. createCheckedStates
 * swaps in a new empty map and returns it for the caller to fill or read, and getChildView reads
 * whichever map is current. Row views are reused when convertView is supplied.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DelegateUnitBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按单位分组的可指派警员，勾选状态按警员 id 保存
 */
public class DelegateAdapter extends BaseExpandableListAdapter {

    /**
     * Static, so it outlives any one adapter; a missing key counts as unchecked.
     */
    private static HashMap<String, Boolean> checkedStates = new HashMap<>();

    private final Context context;
    private final HashMap<String, List<DelegateUnitBean.UsersBean>> units;
    private final ArrayList<String> groupNames;

    public DelegateAdapter(Context context, HashMap<String, List<DelegateUnitBean.UsersBean>> units, ArrayList<String> groupNames) {
        this.context = context;
        this.units = units;
        this.groupNames = groupNames;
    }

    /**
     * 新建勾选状态表（全部未勾选），列表按它显示
     */
    public static HashMap<String, Boolean> createCheckedStates() {
        // Replaces the map instead of clearing it, so a map returned by an earlier call is no
        // longer the one the list reads.
        checkedStates = new HashMap<>();
        return checkedStates;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group name with no entry in the map shows as an empty group instead of failing.
        List<DelegateUnitBean.UsersBean> users = units.get(groupNames.get(groupPosition));
        return users == null ? 0 : users.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public DelegateUnitBean.UsersBean getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this expects the group's entry to exist in the map.
        return units.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_only_string, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv);
        // The arrow prefix follows the expanded state passed in each time the group is drawn.
        textView.setText((isExpanded ? "▼ " : "▶ ") + getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_delegate_user, null);
        }
        DelegateUnitBean.UsersBean user = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.delegate_name)).setText(user.getRealname() + "（" + user.getJobsName() + "）");
        ((CheckBox) convertView.findViewById(R.id.delegate_cb)).setChecked(Boolean.TRUE.equals(checkedStates.get(user.getId())));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
