/*
 * Adapts a Report so that its records can be shown either as a flat list or as an expandable list
 * whose groups are the records themselves. Children exist only for records that are
 * GroupableReportRecord instances; any other record counts as a group with no children. Group rows
 * are built by getView and then given an expand indicator in getGroupView, so both list modes
 * share one row layout and ViewHolder.
 */
package com.melrolia.bboxsbox.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melrolia.bboxsbox.report.Report;
import com.melrolia.bboxsbox.report.Report.GroupableReportRecord;
import com.melrolia.bboxsbox.report.Report.ReportRecord;

public class ReportListAdapter extends BaseExpandableListAdapter implements ListAdapter {
    private Context mContext;
    /**
     * Required non-null; every count, item and group lookup reads from this report on each call.
     */
    private Report<ReportRecord> mReport;
    
    public ReportListAdapter(Context context, Report<ReportRecord> report) {
        if (report == null) {
            throw new IllegalArgumentException("Report cannot be null");
        }
        
        mContext = context;
        mReport = report;
    }
    
    /* BaseExpandableListAdapter */

    @Override
    public ReportRecord getChild(int groupPosition, int childPosition) {
        try {
            // A record that is not groupable makes the cast fail, and that case yields null
            // instead of a child.
            return ((GroupableReportRecord<?>) mReport.getRecord(groupPosition)).getChild(childPosition);
        } catch (ClassCastException e) {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the child's index within its group, so two groups both hand out 0, 1, 2
        // and so on.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Child rows use their own layout and fill only title and description in the holder,
            // so its icon and content fields stay null here.
            view = inflater.inflate(R.layout.list_item_child_record, parent, false);
            
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        
        ReportRecord record = getChild(groupPosition, childPosition);
        
        holder.title.setText(record.getTitle());
        holder.description.setText(record.getDescription());
        
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // A non-groupable record reports 0 children, so the list treats it as a group that
            // cannot be expanded.
            return ((GroupableReportRecord<?>) mReport.getRecord(groupPosition)).getChildrenCount();
        } catch (ClassCastException e) {
            return 0;
        }
    }

    @Override
    public ReportRecord getGroup(int groupPosition) {
        return mReport.getRecord(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mReport.getRecordCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // Reuses the flat-list row, so recycled group rows go through the same icon, title and
        // padding handling.
        View view = getView(groupPosition, convertView, parent);
        
        ImageView iconView = (ImageView) view.findViewById(R.id.indicator);
        if (getChildrenCount(groupPosition) > 0) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so rows with and without
            // children stay aligned.
            iconView.setVisibility(View.INVISIBLE);
        }
        
        Object obj = iconView.getTag(R.id.isExpanded);
        // Gives a fresh indicator a starting isExpanded value of 0; an indicator that already has
        // a value keeps it.
        if (obj == null) {
            iconView.setTag(R.id.isExpanded, Integer.valueOf(0));
        } else {
            iconView.setTag(R.id.isExpanded, obj);
        }
        
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    
    /* ListAdapter */

    @Override
    public int getCount() {
        return mReport.getRecordCount();
    }

    @Override
    public ReportRecord getItem(int position) {
        return mReport.getRecord(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the first index holding an equal record, so with equal records at positions 0
        // and 2, position 2 gets id 0.
        return mReport.getRecordList().indexOf(getItem(position));
    }
    
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (convertView == null) {
            view = inflater
                    .inflate(R.layout.list_item_group_record, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.content = (LinearLayout) view.findViewById(R.id.content);
            // Captured once, when the row is inflated, so this is the layout's own left padding
            // and not a value left behind by an earlier record.
            holder.paddingLeft = holder.content.getPaddingLeft();
            
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        
        ReportRecord record = getItem(position);
        
        String title = record.getTitle();
        // A null or empty title hides the title view entirely, so the description moves up.
        if (title != null && title.length() > 0) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(record.getTitle());
        } else {
            holder.title.setVisibility(View.GONE);
        }
        
        holder.description.setText(record.getDescription());
        
        Drawable icon = record.getIcon();
        if (icon != null) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(icon);
            // Restores the left padding saved at inflation, which a recycled row may have lost
            // while showing a record without an icon.
            holder.content.setPadding(holder.paddingLeft, holder.content.getPaddingTop(),
                    holder.content.getPaddingRight(), holder.content.getPaddingBottom());
        } else {
            holder.icon.setVisibility(View.GONE);
            int top = holder.content.getPaddingTop();
            int right = holder.content.getPaddingRight();
            int bottom = holder.content.getPaddingBottom();
            // With no icon, the content is indented by the record_margin dimension in place of the
            // space the icon took.
            int left = holder.content.getResources()
                    .getDimensionPixelSize(R.dimen.record_margin);
            holder.content.setPadding(left, top, right, bottom);
        }
        
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled in flat-list mode, just as every child is unselectable in
        // expandable mode.
        return false;
    }

    /**
     * Caches one row's views in the row's tag so recycled rows skip findViewById; paddingLeft
     * holds the content's original left padding.
     */
    private class ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;
        LinearLayout content;
        int paddingLeft;
    }
}
