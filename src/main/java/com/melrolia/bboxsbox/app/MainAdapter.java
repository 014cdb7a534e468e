/*
 * Flattens a section map into one list for a RecyclerView, with each section header followed by
 * the reports that the report controller returns for that section's types. Headers and report rows
 * are bound to two separate holder layouts. getItemViewType returns 0 for Section items and 1 for
 * anything else, and that value drives both onCreateViewHolder and onBindViewHolder. setSectionMap
 * fills the list. A static refreshing flag, shared by all adapters, blocks clicks on report rows,
 * which otherwise open ReportActivity.
 */
package com.melrolia.bboxsbox.app;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolia.bboxsbox.AppContext;
import com.melrolia.bboxsbox.ReportController;
import com.melrolia.bboxsbox.report.Report;
import com.melrolia.bboxsbox.report.ReportType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Holds Section and Report objects mixed together in display order; the capacity of 100 is
     * only a starting size.
     */
    private List<Object> mItemCache;
    /**
     * Static, so every adapter instance and the static ItemViewHolder read and write the same
     * flag.
     */
    private static boolean isRefreshing = false;

    public MainAdapter(Context context) {
        mItemCache = new ArrayList<Object>(100);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // The view type comes from getItemViewType: 0 means a section header, and any other value
        // means a report row.
        switch (viewType) {
        case 0:
            holder = new SecionHeaderViewHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.section_header, parent, false));
            break;
        default:
            holder = new ItemViewHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.section_generic, parent, false));
            break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
        case 0:
            ReportType.Section section = (ReportType.Section)(getItem(position));
            SecionHeaderViewHolder sectionHolder = (SecionHeaderViewHolder)holder;
            sectionHolder.title.setText(section.getTitle());
            break;
        default:
            // The item is not a Section here, so it is treated as a report; a null item leaves a
            // blank title and a hidden indicator.
            Report<Report.ReportRecord> report = (Report<Report.ReportRecord>)(getItem(position));
            ItemViewHolder itemHolder = (ItemViewHolder)holder;

            if (report == null) {
                itemHolder.report = null;
                itemHolder.title.setText("");
                itemHolder.indicator.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.report = report;
                itemHolder.title.setText(report.getTitle()
                        + ": " + report.getDescription());

                // The indicator shows only for reports with content, the same condition onClick
                // requires before opening a report.
                if (!report.isEmpty()) {
                    itemHolder.indicator.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.indicator.setVisibility(View.INVISIBLE);
                }
            }
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with the cache holding [section A, report X], position 0 gives 0 and
        // position 1 gives 1.
        Object item = getItem(position);
        if (item instanceof ReportType.Section) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return mItemCache.size();
    }

    private Object getItem(int position) {
        return mItemCache.get(position);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView indicator;
        Report<Report.ReportRecord> report;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            indicator = (ImageView)itemView.findViewById(R.id.indicator);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The config is read first because its display value decides below whether the row
            // opens anything.
            ReportType.ReportConfig config = report.getType().getConfig();

            // Support click action only
            // 1. report is no empty
            // 2. report display property is not 1
            // 3. not refresh status running
            if(isRefreshing) {
                Toast.makeText(this.itemView.getContext(), "Refreshing, drop click", Toast.LENGTH_SHORT).show();
                return;
            }

            // A row opens ReportActivity only when the report has content and its display value is
            // not 1; the report's type is passed under the extra key "type".
            if (!this.report.isEmpty() && config.display != 1 && !isRefreshing) {
                Intent intent = new Intent(this.itemView.getContext(), ReportActivity.class);
                intent.putExtra("type", this.report.getType());
                this.itemView.getContext().startActivity(intent);
            }
        }
    }

    private static class SecionHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public SecionHeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
        }
    }

    /**
     * Replaces the whole cache with sections from validKeySet, sorted by their natural order, each
     * followed by its reports. For example, sections B and A give [A, A's reports, B, B's
     * reports]. A type whose report is null is skipped, so a section header can appear with no
     * rows under it.
     */
    public void setSectionMap(SectionMap sectionMap) {
        ReportController rc = ((AppContext)mContext.getApplicationContext()).getReportController();
        List<ReportType.Section> keys = new ArrayList<ReportType.Section>(sectionMap.validKeySet(rc));
        Collections.sort(keys);

        // The cache is cleared before refilling, so repeated calls do not stack up duplicate
        // entries.
        mItemCache.clear();

        for (ReportType.Section section : keys) {
            mItemCache.add(section);
            for (final ReportType type : sectionMap.get(section)) {
                Report<Report.ReportRecord> report = rc.getReport(type);
                if (report != null) {
                    mItemCache.add(report);
                }
            }
        }
    }

    /**
     * Set refresh status
     * @param bRefresh true start refresh, false end
     */
    public void setRefreshing(boolean bRefresh) {
        // Writes the static flag, so the change affects clicks in every adapter instance.
        isRefreshing = bRefresh;
    }

}
