/*
 * Provides a base for parsed reports, each holding a list of records without duplicates that is
 * created on first add. Subclasses supply the title, description and type, and fill records
 * through update from a raw result. Reports order by their type's configured order, and by title
 * when both orders are negative. Records order newest first by timestamp. Groupable records can
 * additionally hold child records.
 */
package com.melrolia.bboxsbox.report;

import android.graphics.drawable.Drawable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * All reports parsed by BBoxsBox should extend this class.
 * 
 * @param <T>
 *            The report record class.
 */
public abstract class Report<T extends Report.ReportRecord> implements Comparable<Report<Report.ReportRecord>>, Iterable<T> {
    /**
     * Stays null until the first addRecord; every accessor treats null as an empty report.
     */
    private ArrayList<T> mRecordList;
    
    public final void addRecord(T record) {
        if (mRecordList == null) {
            mRecordList = new ArrayList<T>();
        }
        
        // Uses equals, so a record equal to one already held is silently dropped.
        if (!mRecordList.contains(record)) {
            mRecordList.add(record);
        }
    }
    
    /**
     * Empties the list but keeps the instance, so later adds reuse it.
     */
    public final void clearRecords() {
        if (mRecordList != null) {
            mRecordList.clear();
        }
    }
    
    @Override
    public int compareTo(Report<ReportRecord> another) {
        // Negative orders are compared by title only when both sides are negative; otherwise
        // orders compare numerically, so order -1 sorts before order 3.
        if (getType().getConfig().order < 0 && another.getType().getConfig().order < 0) {
            return getTitle().compareTo(another.getTitle());
        }
        return Integer.valueOf(getType().getConfig().order)
                .compareTo(Integer.valueOf(another.getType().getConfig().order));
    }
    
    public abstract String getDescription();
    
    public final T getRecord(int index) {
        return mRecordList != null ? mRecordList.get(index) : null;
    }
    
    public final int getRecordCount() {
        return mRecordList != null ? mRecordList.size() : 0;
    }
    
    /**
     * Returns the live internal list when one exists, so caller edits change the report; before
     * the first add, a fresh unstored list is returned and edits to it are lost.
     */
    public final ArrayList<T> getRecordList() {
        return mRecordList != null ? mRecordList : new ArrayList<T>();
    }
    
    public abstract String getTitle();
    
    public abstract ReportType getType();
    
    public final boolean isEmpty() {
        return mRecordList != null ? mRecordList.isEmpty() : true;
    }
    
    @Override
    public Iterator<T> iterator() {
        // Reads mRecordList on every call by index, so records added during iteration are visited;
        // calling next past the end throws from the list.
        return new Iterator<T>() {
            int index = 0;
            
            @Override
            public boolean hasNext() {
                return mRecordList != null ? index < mRecordList.size() : false;
            }
            
            @Override
            public T next() {
                return mRecordList != null ? mRecordList.get(index++) : null;
            }
            
            @Override
            public void remove() {
                // Do nothing
            }
        };
    }
    
    /**
     * Returns null when nothing was ever added, otherwise the removed record.
     */
    public final T removeRecord(int index) {
        return mRecordList != null ? mRecordList.remove(index) : null;
    }
    
    @Override
    public String toString() {
        return getType() + "";
    }
    
    public abstract void update(String rawResult);
    
    // Class definitions
    
    public static abstract class GroupableReport<T extends GroupableReportRecord<T>> extends
            Report<T> {
        
    }
    
    public static abstract class GroupableReportRecord<T extends ReportRecord> extends
            ReportRecord {
        /**
         * Created lazily like mRecordList, and addChild skips equal duplicates the same way.
         */
        private ArrayList<T> mChildList;
        
        public final void addChild(T record) {
            if (mChildList == null) {
                mChildList = new ArrayList<T>();
            }
            
            if (!mChildList.contains(record)) {
                mChildList.add(record);
            }
        }
        
        public final T getChild(int index) {
            return mChildList != null ? mChildList.get(index) : null;
        }
        
        public final int getChildrenCount() {
            return mChildList != null ? mChildList.size() : 0;
        }
        
        public final boolean hasChild() {
            return mChildList != null ? !mChildList.isEmpty() : false;
        }
    }
    
    public static abstract class ReportRecord implements Comparable<ReportRecord> {
        public abstract String getDescription();
        
        public abstract Drawable getIcon();
        
        public abstract String getRawData();
        
        public abstract Timestamp getTimestamp();
        
        public abstract String getTitle();
        
        @Override
        public int compareTo(ReportRecord another) {
            // Records without a timestamp sort first. Others compare in reverse, so a 10:00 record
            // against a 9:00 one yields 1 times -1, giving -1, and the newer record comes first.
            if (this.getTimestamp() == null && another.getTimestamp() == null) {
                return 0;
            } else if (this.getTimestamp() == null && another.getTimestamp() != null) {
                return -1;
            } else if (this.getTimestamp() != null && another.getTimestamp() == null) {
                return 1;
            }
            return this.getTimestamp().compareTo(another.getTimestamp()) * -1;
        }
    }
    
}
