package com.welrator.wftong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welrator.wftong.model.ServiceDot;
import com.welrator.wftong.model.ServiceDotForRegion;

import java.util.ArrayList;

/** Service outlets by city: a city and its count, then each outlet with its address and phone. */
public class ServiceNodesAdapter extends BaseExpandableListAdapter {

    private final ArrayList<ServiceDotForRegion> regions;
    private final Context context;

    public ServiceNodesAdapter(ArrayList<ServiceDotForRegion> regions, Context context) {
        this.regions = regions;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return regions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return regions.get(groupPosition).getBranchList() == null ? 0 : regions.get(groupPosition).getBranchList().size();
    }

    @Override
    public ServiceDotForRegion getGroup(int groupPosition) {
        return regions.get(groupPosition);
    }

    @Override
    public ServiceDot getChild(int groupPosition, int childPosition) {
        return regions.get(groupPosition).getBranchList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ServiceDotForRegion region = getGroup(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(region.getCityName() + "（" + region.getDotNums() + "）");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ServiceDot dot = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(dot.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(dot.getAddress() + "  " + dot.getTel());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
