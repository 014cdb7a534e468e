/*
 * Groups report types into sections in a map keyed by section, with each section holding a list of
 * its report types. A type is added to a section by matching the section's name, and a section is
 * created on first use. Sections can also be registered empty. The map can be rendered as sorted
 * text, one line per section. It can also be narrowed, through a report controller, to the
 * sections that currently yield reports.
 */
package com.melrolia.bboxsbox.app;

import com.melrolia.bboxsbox.ReportController;
import com.melrolia.bboxsbox.report.ReportType;
import com.melrolia.bboxsbox.report.ReportType.Section;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SectionMap extends HashMap<Section, ArrayList<ReportType>> {
    
    public void addReportType(String sectionName, ReportType type) {
        // Uses the name as the description too, which only takes effect when the section does not
        // exist yet.
        addReportType(sectionName, sectionName, type);
    }
    
    public void addReportType(String sectionName, String sectionDescription, ReportType type) {
        Set<Section> keys = keySet();
        ArrayList<ReportType> typeList;
        boolean done = false;
        
        // Looks sections up by name rather than by key equality, so this is a linear scan over
        // every key; the same type added twice is appended twice.
        for (Section s : keys) {
            if (s.getName().equals(sectionName)) {
                typeList = get(s);
                
                if (typeList == null) {
                    typeList = new ArrayList<ReportType>();
                }
                
                typeList.add(type);
                done = true;
                break;
            }
        }
        
        // No section has this name, so a new section is created with a one-element mutable list.
        if (!done) {
            put(
                    Section.makeSection(sectionName, sectionDescription),
                    new ArrayList<ReportType>(Arrays.asList(type))
                    );
        }
    }
    
    /**
     * Leaves an existing section's type list untouched; only an absent section gets an empty list.
     */
    public void addSection(Section section) {
        Set<Section> keys = keySet();
        if (!keys.contains(section)) {
            put(section, new ArrayList<ReportType>());
        }
    }
    
    @Override
    public String toString() {
        ArrayList<Section> sortedList = new ArrayList<Section>(keySet());
        
        // Sections are sorted by their own natural order so the output is stable.
        Collections.sort(sortedList);
        
        String str = "";
        for (Section s : sortedList) {
            String list = "";
            ArrayList<ReportType> typeList = get(s);
            // Builds a bracketed list, e.g. types A and B give "[A" then ", B" then "]", producing
            // "[A, B]"; an empty section prints its name with no brackets.
            for (int i = 0; i < typeList.size(); ++i) {
                ReportType type = typeList.get(i);
                if (i == 0) {
                    list += "[" + type.name();
                } else {
                    list += ", " + type.name();
                }
                if (i == typeList.size() - 1) {
                    list += "]";
                }
            }
            str += s + list + "\n";
        }
        
        return str;
    }
    
    /**
     * A null controller yields an empty set rather than every key.
     */
    public Set<Section> validKeySet(ReportController rc) {
        if (rc != null) {
            Set<Section> keys = keySet();
            Set<Section> validKeys = new HashSet<Section>(keys.size());
            
            for (Section s : keys) {
                List<ReportType> typeList = get(s);
                
                if (rc.getReportList(typeList).size() > 0) {
                    // A section is a valid key when its types yield at least one report.
                    validKeys.add(s);
                }
            }
            
            return validKeys;
        } else {
            return new HashSet<Section>();
        }
    }
}
