/*
 * Keeps a registry of report types that works like an extensible enum: fixed constants plus types
 * added at runtime by makeType, held in one static list that valueOf, containsType and
 * getReportType search in insertion order. Each type carries a mutable ReportConfig naming the
 * report class, title, file key and display settings, plus optional RecordConfig entries that
 * describe record layout through per-column ColumnConfig values. Registering a known name again
 * overwrites that type's config fields instead of creating a new type. clearTypes restores the
 * built-in settings and drops runtime types from the list. Section is a separate named registry
 * ordered by explicit order, then title.
 */
package com.melrolia.bboxsbox.report;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

public class ReportType implements Serializable,Comparable<ReportType>{
    /**
     * Declared before the constants so it is already 1 when their initializers run; static
     * initializers execute in textual order, so placing it after them would reset the counter
     * after the constants had taken ordinals 1 to 4.
     */
    private static int fNextOrdinal = 1;
    public static final ReportType REPORT_UNKNOWN = new ReportType("REPORT_UNKNOWN",new ReportConfig(ReportGeneric.class,null,null));
    public static final ReportType REPORT_ERROR_TABLE = new ReportType("REPORT_ERROR_TABLE",new ReportConfig(ReportErrorTable.class,"Error Table","errortable"));
    public static final ReportType REPORT_ERROR_TABLE_NEW = new ReportType("REPORT_ERROR_TABLE_NEW",new ReportConfig(ReportErrorTable.class,"Error Table","errtable"));
    public static final ReportType REPORT_DROPBOX = new ReportType("REPORT_DROPBOX",new ReportConfig(ReportDropBox.class,"DropBox","DROPBOX"));
    
    /**
     * Lookups walk this list in insertion order, so the first entry with a matching name or file
     * wins.
     */
    private static final ArrayList<ReportType> types = new ArrayList<ReportType>(Arrays.asList(new ReportType[]{
            REPORT_UNKNOWN,REPORT_ERROR_TABLE,REPORT_ERROR_TABLE_NEW
    }));
    
    /**
     * Reuses valueOf's lookup and turns its IllegalArgumentException into false, so it reports
     * only types currently in the list.
     */
    public static boolean containsType(String name){
        try {
            valueOf(name);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
    /**
     * Matches the config's file key exactly and case-sensitively, e.g. "errtable" gives
     * REPORT_ERROR_TABLE_NEW while "ERRTABLE" gives null; a null file skips every entry and
     * returns null.
     */
    public static ReportType getReportType(String file){
        for(ReportType t:types){
            if (file != null && file.equals(t.getConfig().file)) return t;
        }
        return null;
    }
    
    private final int fOrdinal;
    private String mName;
    private ReportConfig mConfig;
    
    /**
     * Each instance takes the next ordinal from the shared counter, which is its identity for
     * equals and compareTo; the counter is never reset, so types made after clearTypes keep
     * climbing.
     */
    private ReportType(String name,ReportConfig config){
        fOrdinal = fNextOrdinal++;
        mName = name;
        mConfig = config;
    }
    
    /**
     * Restores each built-in constant's settings by merging fresh defaults into its existing
     * config object, then rebuilds the list with the four constants in order. Types added with
     * makeType vanish from lookups but keep their ordinals, and reportClass and record configs on
     * the constants stay as they are, since mergeConfig does not copy them.
     */
    public static void clearTypes(){
        REPORT_UNKNOWN.getConfig().mergeConfig(new ReportConfig(ReportGeneric.class,null,null));
        REPORT_ERROR_TABLE.getConfig().mergeConfig(new ReportConfig(ReportErrorTable.class,"Error Table","errortable"));
        REPORT_ERROR_TABLE_NEW.getConfig().mergeConfig(new ReportConfig(ReportErrorTable.class,"Error Table","errtable"));
        REPORT_DROPBOX.getConfig().mergeConfig(new ReportConfig(ReportDropBox.class,"DropBox","DROPBOX"));
        types.clear();
        types.add(REPORT_UNKNOWN);
        types.add(REPORT_ERROR_TABLE);
        types.add(REPORT_ERROR_TABLE_NEW);
        types.add(REPORT_DROPBOX);
    }
    
    /**
     * An existing name has its config fields overwritten from the given config, and the existing
     * type object is returned so identity and ordinal stay the same; the given config object
     * itself is not kept in that case. Only an unknown name creates a new type, appended at the
     * end of the list.
     */
    public static ReportType makeType(String name,ReportConfig config){
        if (name == null || config == null) throw new RuntimeException("Type name and config must not be null.");
        try {
            ReportType t = valueOf(name);
            t.getConfig().mergeConfig(config);
            return t;
        } catch (IllegalArgumentException e) {
            // not registered yet, create it below
        }
        
        ReportType t = new ReportType(name,config);
        types.add(t);
        return t;
    }
    
    /**
     * Throws IllegalArgumentException for an unknown name, as Enum.valueOf does, which
     * containsType and makeType rely on to detect absence.
     */
    public static ReportType valueOf(String name){
        for(ReportType t:types){
            if (name.equals(t.mName)) return t;
        }
        throw new IllegalArgumentException("Cannot be parsed into an enum element : '" + name + "'");
    }
    
    public ReportConfig getConfig(){ return mConfig; }

    /**
     * Orders by creation sequence, so constants sort before runtime types, in declaration order.
     */
    public int compareTo(ReportType another) {
        return fOrdinal - another.fOrdinal;
    }
    
    public String name(){ return mName; }
    
    @Override
    public String toString(){
        return mName + "[ordinal:" + fOrdinal + "]";
    }
    
    @Override
    public boolean equals(Object obj){
        // Equality is by ordinal alone, the same key compareTo uses.
        if (obj instanceof ReportType){
            return fOrdinal == ((ReportType) obj).fOrdinal;
        }
        return false;
    }
    
    public static class ReportConfig implements Serializable{
        public Class<? extends Report<? extends Report.ReportRecord>> reportClass = ReportGeneric.class;
        public int order;
        public String title;
        public String file;
        
        public int displayMode = 1;
        public int display = 4;
        public boolean parseModeRestrict = false;
        
        /**
         * Built-in configs get order -1, displayMode 1, display 4 and no parse mode; the report
         * class is set after delegating because the public constructor has no class parameter.
         */
        private ReportConfig(Class<? extends Report<? extends Report.ReportRecord>> type,String title,String file){
            this(title,file,-1,1,4,null);
            reportClass = type;
        }
        /**
         * Any mode other than "restrict" in any case, or null, leaves parseModeRestrict false; the
         * English locale stops the upper-casing from changing letters under locales such as
         * Turkish.
         */
        public ReportConfig(String title,String file,int order,int displayMode,int display,String mode){
            this.title = title;
            this.file = file;
            this.order = order;
            this.displayMode = displayMode;
            this.display = display;
            if(mode!= null){
                parseModeRestrict = mode.toUpperCase(Locale.ENGLISH).equals("RESTRICT");
            }
        }
        
        /**
         * Copies every setting except reportClass and the record config list, so a merged config
         * keeps its report class and records.
         */
        private void mergeConfig(ReportConfig config){
            title = config.title;
            file = config.file;
            order = config.order;
            displayMode = config.displayMode;
            display = config.display;
            parseModeRestrict = config.parseModeRestrict;
        }
        
        private ArrayList<RecordConfig> mRecordConfigList;
        
        /**
         * Creates the list on the first call even when the argument is null; contains rejects
         * duplicates, and for RecordConfig that compares identity because equals is not
         * overridden.
         */
        public void addRecordConfig(RecordConfig recordConfig){
            if(mRecordConfigList == null)
                mRecordConfigList = new ArrayList<RecordConfig>();
            if(recordConfig != null)
                if(!mRecordConfigList.contains(recordConfig))
                    mRecordConfigList.add(recordConfig);
        }
        /**
         * Returns null rather than an empty iterator when addRecordConfig was never called, so
         * callers must check.
         */
        public Iterator<RecordConfig> getRecordConfigIterator(){
            return mRecordConfigList == null? null:mRecordConfigList.iterator();
        }
        
        @Override
        public String toString(){
            String displayMode_str = "";
            String display_str = "";
            // Scans this class's declared fields for names starting DISPLAY_MODE_ or DISPLAY_
            // whose int value equals the current setting, giving a symbolic label; getInt throws
            // IllegalArgumentException for fields that are not ints, and those are skipped.
            Field[] fields = ReportConfig.class.getDeclaredFields();
            for(Field field:fields){
                try {
                    // The DISPLAY_MODE_ test must come first because those names also match
                    // DISPLAY_.+ and would otherwise be taken as a display label.
                    if(field.getName().matches("DISPLAY_MODE_.+") && displayMode == field.getInt(this)){
                        displayMode_str = field.getName();
                    }else if(field.getName().matches("DISPLAY_.+") && display == field.getInt(this)){
                        display_str = field.getName();
                    }
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                }
            }
            return "[title:"+title+", order:"+order+", file:"+file+", diplayMode:"+ displayMode_str+", dispaly:"+display_str+"]";
        }
    }
    
    public static class ColumnConfig implements Serializable{
        public ColumnType type;
        public String format;
        public String prefix;
        public String suffix;
        public String omit;
        
        /**
         * An unrecognized type name falls back to STRING, and so does a null one through the
         * NullPointerException from toUpperCase; matching uses the constant name, so "timestamp"
         * becomes TIMESTAMP.
         */
        public ColumnConfig(String type,String format , String prefix, String suffix, String omit){
            try{
                this.type = ColumnType.valueOf(type.toUpperCase(Locale.ENGLISH));
            }catch(NullPointerException e){
                this.type = ColumnType.STRING;
            }catch(IllegalArgumentException e){
                this.type = ColumnType.STRING;
            }
            
            // A missing format defaults to a fourteen-digit timestamp pattern for TIMESTAMP
            // columns and to empty for all others; null prefix, suffix and omit likewise become
            // empty strings.
            if(format == null){
                if(this.type == ColumnType.TIMESTAMP)
                    this.format = "yyyyMMddHHmmss";
                else
                    this.format = "";
            }
            else
                this.format = format;
            
            if(prefix == null)
                this.prefix = "";
            else
                this.prefix = prefix;
            
            if(suffix == null)
                this.suffix = "";
            else
                this.suffix = suffix;
            
            if(omit == null)
                this.omit = "";
            else
                this.omit = omit;
        }
    }
    
    public enum ColumnType{
        SKIP("skip"),
        TIMESTAMP("timestamp"),
        KEY("key"),
        ACTION("action"),
        PACKAGE("package"),
        URI("uri"),
        TITLE("title"),
        VERSION("version"),
        BOOLEAN("boolean"),
        MILLISECOND("millisecond"),
        SECOND("second"),
        MINUTE("minute"),
        HOURE("houre"),
        DAY("day"),
        MONTH("month"),
        YEAR("year"),
        BYTE("byte"),
        STRING("string"),
        LOCATION("location"),
        ;
        
        /**
         * Lower-case label returned by toString; ColumnConfig's lookup still upper-cases input to
         * reach the constant name.
         */
        private final String stringValue;
        
        ColumnType(String stringValue){
            this.stringValue = stringValue;
        }
        public String toString(){
            return stringValue;
        }
    }
    
    public static class RecordConfig implements Serializable,Iterable<ColumnConfig>{
        public String title;
        public boolean noTitle = false;
        public int recordType;
        public String seperator;
        public String icon;
        private ColumnConfig[] mColumnConfigs;
        
        public RecordConfig(String type,String title, boolean noTitle, String seperator, String icon,ColumnConfig... columnConfigs){
            // recordType is 0 only for "simple" in any case; null or any other text gives 1.
            if(type!=null)
                this.recordType = type.toUpperCase(Locale.ENGLISH).equals("SIMPLE")?0:1;
            else
                this.recordType = 1;
            this.title = title;
            this.noTitle = noTitle;
            if(seperator == null)
                this.seperator = "";
            else
                this.seperator = seperator;
            this.icon=icon;
            
            // Keeps the varargs array as given, so the column order here is the order used by
            // getColumnConfig and iterator.
            this.mColumnConfigs = columnConfigs;
        }
        
        public ColumnConfig getColumnConfig(int i){
            return mColumnConfigs[i];
        }
        public int getColumnNum(){
            return mColumnConfigs.length;
        }
        public Iterator<ColumnConfig> iterator(){
            return Arrays.asList(mColumnConfigs).iterator();
        }
        
        @Override
        public String toString(){
            String str = "";
            // Lists every public, non-final, non-static field with its value on its own line, then
            // appends the column configs.
            Field[] fields = this.getClass().getDeclaredFields();
            for(Field field:fields){
                int mod = field.getModifiers();
                if(Modifier.isPublic(mod) && !Modifier.isFinal(mod) && !Modifier.isStatic(mod)){
                    try {
                        str += field.getName()+"[" +field.get(this) +"]\n";
                    } catch (IllegalArgumentException e) {
                    } catch (IllegalAccessException e) {
                    }
                }
            }
            str +="columnConfigs" + Arrays.asList(mColumnConfigs);
            return str;
        }
    }
    
    public static class Section implements Serializable,Comparable<Section>{
        /**
         * Shared registry keyed by name; makeSection updates a matching entry in place rather than
         * adding a second section with the same name.
         */
        private static final ArrayList<Section> sections = new ArrayList<Section>();
        
        public static Section makeSection(String name,String title){
            return makeSection(name,title,-1);
        }
        /**
         * A repeated name overwrites title and order on the existing section, which resets order
         * to -1 when the two-argument overload is used.
         */
        public static Section makeSection(String name,String title,int order){
            for(Section s:sections){
                if(s.mName.equals(name)){
                    s.mName = name;
                    s.mTitle = title;
                    s.mOrder = order;
                    return s;
                }
            }
            
            Section s = new Section(name,title,order);
            sections.add(s);
            return s;
        }
        private Section(){}
        private Section(String name,String title,int order){
            mName = name;
            mTitle = title;
            mOrder = order;
        }
        
        
        private String mName;
        private String mTitle;
        private int mOrder = -1;
        
        public String getName(){ return mName; }
        public String getTitle(){ return mTitle; }

        /**
         * Sections with a non-negative order sort ascending among themselves and ahead of
         * unordered ones, and unordered sections (order below zero) sort by title. Mixed pairs
         * invert the numeric comparison: order 3 against -1 compares as 1, negated to -1, so the
         * ordered section comes first.
         */
        public int compareTo(Section another) {
            if(this.mOrder >= 0 && another.mOrder >=0){
                return Integer.valueOf(mOrder).compareTo(another.mOrder);
            }else{
                if(this.mOrder < 0 && another.mOrder<0){
                    return mTitle.compareTo(another.mTitle);
                }else{
                    return Integer.valueOf(mOrder).compareTo(another.mOrder)*-1;
                }
            }
        }
        
        @Override
        public String toString(){
            return mName + "[\"" + mTitle + "\"]";
        }
    }
}
