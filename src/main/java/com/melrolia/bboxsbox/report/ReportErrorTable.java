/*
 * Loads error-table entries from a file into records and names them through an XML map of function
 * ids and error codes. A path ending in "errtable" is read through ErrorTableReader as triples of
 * numbers, and any other path is parsed as fixed 902-byte binary blocks. The map is parsed once
 * into a static ErrorCodeMap that every report and record shares. After loading, update groups the
 * records by function id with makeGroup and then sorts the list. Records look up their names in
 * the map each time a title or description is asked for.
 */
package com.melrolia.bboxsbox.report;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.melrolia.android.utils.Utils;
import com.melrolia.bboxsbox.io.AbstractErrorTableReader;
import com.melrolia.bboxsbox.io.ErrorTableReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ReportErrorTable extends Report.GroupableReport<ReportErrorTable.RecordErrorTable> {
    /**
     * Maps function ids to ErrorFunction entries, filled once in the constructor. If parsing fails
     * the map stays empty, so every lookup returns null and records show "Unknown".
     */
    private static class ErrorCodeMap {
        SparseArray<ErrorFunction> functionMap = new SparseArray<ErrorFunction>();

        /**
         * Versions are compared as text with String.compareTo, not as numbers, and a missing
         * metadata element counts as the empty string, which any non-empty version beats. A
         * DocumentException from either file aborts the whole parse and is swallowed. So an
         * unreadable external file leaves the map empty even when the bundled file is valid.
         */
        public ErrorCodeMap(String xmlPath) {
            SAXReader reader = new SAXReader();
            // Never resolve external entities
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity or DTD reference resolves to empty input, so nothing
                    // outside the file is fetched.
                    return new InputSource(new StringReader(""));
                }
            });
            File sdcardXml = new File("/storage/sdcard0/error_functions.xml");
            try {
                Document doc = reader.read(new File(xmlPath));
                // Prefer the copy on external storage when its version is newer
                if (sdcardXml.exists() && sdcardXml.canRead()) {
                    Document newDoc = reader.read(sdcardXml);
                    String oldVersion = doc.getRootElement().element("metadata") != null ? doc.getRootElement().element("metadata").element("version").getText() : "";
                    String newVersion = newDoc.getRootElement().element("metadata") != null ? newDoc.getRootElement().element("metadata").element("version").getText() : "";

                    if (newVersion.compareTo(oldVersion) > 0)
                        doc = newDoc;

                }
                Element root = doc.getRootElement();
                if (root != null) {
                    Element functions = root.element("error-functions");
                    if (functions != null) {
                        for (Element e : functions.elements("error-function")) {
                            String id = e.attributeValue("id");
                            String name = e.attributeValue("name");
                            // Only entries whose id is one or more digits and that have a name are
                            // kept. A later entry with the same id replaces the earlier one in the
                            // SparseArray.
                            if (id.matches("[0-9]+") && name != null) {
                                ErrorFunction function = new ErrorFunction(name);
                                for (Element c : e.elements("error-code")) {
                                    String cid = c.attributeValue("id");
                                    String cname = c.getText();
                                    if (cid.matches("[0-9]+") && cname != null) {
                                        function.addErrorName(Integer.valueOf(cid), cname);
                                    }
                                }
                                functionMap.put(Integer.valueOf(id), function);
                            }
                        }
                    }
                }
            } catch (DocumentException e) {
            }

        }

        public ErrorFunction getFunction(int functionId) {
            return functionMap.get(functionId);
        }
    }

    /**
     * One function's display name plus its table of error code to error name.
     */
    private static class ErrorFunction {
        public String name;
        private SparseArray<String> mErrorCodeMap = new SparseArray<String>();

        public ErrorFunction(String name) {
            this.name = name;
        }

        /**
         * Null names are dropped, so getErrorName returns null only for codes that were never
         * mapped.
         */
        public void addErrorName(int errorCode, String errorName) {
            if (errorName != null) {
                mErrorCodeMap.put(errorCode, errorName);
            }
        }

        public String getErrorName(int errorCode) {
            return mErrorCodeMap.get(errorCode);
        }
    }

    /**
     * A single error entry, or a group of entries for one function id when it has children. The
     * timestamp is in milliseconds.
     */
    public static class RecordErrorTable extends Report.GroupableReportRecord<RecordErrorTable> {
        private ErrorCodeMap mErrorCodeMap;
        private int mModuleId;
        private Timestamp mTimestamp;
        private int mErrorCode;
        private Context mContext;

        public RecordErrorTable(Context context, ErrorCodeMap errorCodeMap, int moduleId, long timestamp, int errorCode) {
            mContext = context;
            mErrorCodeMap = errorCodeMap;
            mModuleId = moduleId;
            mTimestamp = new Timestamp(timestamp);
            mErrorCode = errorCode;
        }

        @Override
        public String getTitle() {
            // For example, function 5 missing from the map gives "Unknown[5] - error code 3" for a
            // single record and "Unknown[5] - 4 errors" for a group with four children.
            String prefix = "Unknown[" + getModuleId() + "]";

            ErrorFunction function = mErrorCodeMap.getFunction(mModuleId);
            if (function != null) {
                prefix = function.name + "[" + getModuleId() + "]";
            }

            if (hasChild())
                return prefix + " - " + getChildrenCount() + " errors";
            return prefix + " - " + "error code " + getErrorCode();
        }

        @Override
        public String getDescription() {
            // For a group, mTimestamp is the newest child time, because makeGroup raises it.
            if (hasChild())
                return "latest occurred: " + mTimestamp;
            String name = "Unknown\n";

            ErrorFunction function = mErrorCodeMap.getFunction(mModuleId);
            if (function != null) {
                String codeName = function.getErrorName(getErrorCode());
                if (codeName != null)
                    name = codeName + "\n";
            }

            return name + mTimestamp;
        }

        @Override
        public String getRawData() {
            return null;
        }

        @Override
        public Drawable getIcon() {
            return null;
        }

        @Override
        public Timestamp getTimestamp() {
            return mTimestamp;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public int getModuleId() {
            return mModuleId;
        }
    }
    /**
     * Turns the three-number arrays from ErrorTableReader into RecordErrorTable objects that share
     * the given map and context.
     */
    private static class ErrorTableRecordReader extends AbstractErrorTableReader {
        private ErrorTableReader mReader;
        private ErrorCodeMap mErrorCodeMap;
        private Context mContext;


        public ErrorTableRecordReader(Context context, ErrorCodeMap errorCodeMap, ErrorTableReader reader) throws FileNotFoundException {
            mContext = context;
            mErrorCodeMap = errorCodeMap;
            mReader = reader;
        }

        @Override
        public void close() throws IOException {
            mReader.close();
        }

        public long[] read() throws IOException {
            return mReader.read();
        }

        public RecordErrorTable readRecord() throws IOException {
            long[] error = read();
            // The array holds function id, time in seconds and error code. A null array or any
            // other length ends reading, because update loops until readRecord returns null.
            if (error == null || error.length != 3)
                return null;
            // Seconds are scaled to milliseconds, so 60 becomes 60000. The id and code are
            // narrowed to int.
            return new RecordErrorTable(mContext, mErrorCodeMap, (int) error[0], error[1] * 1000, (int) error[2]);
        }
    }

    private Context mContext;
    /**
     * Static, so the XML is parsed only for the first instance in the process, and later instances
     * skip the external-storage check.
     */
    private static ErrorCodeMap mErrorCodeMap;
    private ReportType mType;

    public ReportErrorTable(Context context, ReportType type) {
        mContext = context.getApplicationContext();
        mType = type;
        if (mErrorCodeMap == null) {
            mErrorCodeMap = new ErrorCodeMap(context.getFilesDir().getAbsolutePath() + "/"
                    + "error_functions.xml");
        }
    }

    @Override
    public ReportType getType() {
        return mType;
    }

    @Override
    public String getTitle() {
        return getType().getConfig().title;
    }

    @Override
    public String getDescription() {
        int n = getRecordCount();
        if (n > 1) {
            return n + " records";
        } else {
            return n + " record";
        }
    }

    /**
     * Drains every record and makes one group per function id, in first-seen order. Each group is
     * seeded with the first record's time and code, gets every matching record as a child, and
     * keeps the latest child time. Groups with several children are added back. A group with one
     * child is replaced by that original record, so no wrapper is shown. For example, records for
     * functions 3, 7 and 3 come back as a two-child group for 3 and the plain record for 7.
     */
    public void makeGroup() {
        SparseArray<RecordErrorTable> xrefs = new SparseArray<RecordErrorTable>();
        ArrayList<RecordErrorTable> list = new ArrayList<RecordErrorTable>();
        while (!isEmpty()) {
            RecordErrorTable r = removeRecord(0);
            RecordErrorTable g = xrefs.get(r.getModuleId());
            if (g == null) {
                g = new RecordErrorTable(mContext, mErrorCodeMap, r.getModuleId(), r.getTimestamp()
                        .getTime(), r.getErrorCode());
                xrefs.put(r.getModuleId(), g);
                list.add(g);
            }
            g.addChild(r);
            if (r.getTimestamp().after(g.getTimestamp())) {
                g.mTimestamp = r.getTimestamp(); // a group shows its latest record's time
            }
        }
        for (RecordErrorTable g : list) {
            if (g.getChildrenCount() > 1) {
                addRecord(g);
            } else if (g.getChildrenCount() == 1) {
                addRecord(g.getChild(0));
            }
        }
    }

    @Override
    public void update(String path) {
        // The file-name suffix alone picks the format. Every other path is treated as raw blocks.
        if (path.endsWith("errtable")) {
            ErrorTableRecordReader reader = null;
            // Any exception, even a non-IO Throwable, is swallowed. Records added before the
            // failure stay in the list, but they are not grouped or sorted.
            try {
                reader = new ErrorTableRecordReader(mContext, mErrorCodeMap,
                        new ErrorTableReader(path));
                RecordErrorTable record;
                while ((record = reader.readRecord()) != null) {
                    addRecord(record);
                }
                reader.close();
                makeGroup();
                Collections.sort(getRecordList());
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } catch (Throwable e) {
            } finally {
                try {
                    if (reader != null)
                        reader.close();
                } catch (IOException e) {
                }
            }
        } else {
            FileInputStream fis = null;
            try {
                // 902 bytes is one block: 2 header bytes plus 100 entries of 9 bytes.
                byte[] buffer = new byte[902];

                fis = new FileInputStream(path);
                int length;
                while(true) {
                    // Reading continues until read returns -1, and each block is parsed from the
                    // bytes that one read call returned.
                    if ((length = fis.read(buffer)) != -1){
                        // Block layout: function id at 0, then 100 entries of 9 bytes from offset 2:
                        // 8-byte reversed timestamp in seconds followed by a 1-byte error code
                        int functionId = buffer[0];
                        // a short last block holds only the entries that it read
                        for (int i = 0; i < 100 && Utils.TIMESTAMP_SIZE+2+i*9 < length; i++) {
                            // Entry i's time bytes start at 2+9i and its code byte follows them.
                            // With an 8-byte time, entry 1 spans bytes 11 to 18 and its code is at
                            // 19.
                            byte[] temp = Utils.subarray(buffer, 2+i*9, Utils.TIMESTAMP_SIZE+2+i*9);
                            Utils.reverse(temp);
                            // The bytes are reversed before toLong, then seconds are scaled to
                            // milliseconds.
                            long timestamp = Utils.toLong(temp, 0) * 1000;
                            // Java bytes are signed, so codes and function ids from 128 to 255
                            // become negative numbers.
                            int errorCode = buffer[Utils.TIMESTAMP_SIZE+2+i*9];
                            // A zero time marks an unused slot, which is skipped.
                            if (timestamp != 0) {
                                addRecord(new RecordErrorTable(mContext, mErrorCodeMap, functionId, timestamp, errorCode));
                            }
                        }

                    } else {
                        fis.close();
                        break;
                    }
                }
                // Grouping and sorting run once, after every block has been read.
                makeGroup();
                Collections.sort(getRecordList());
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } catch (Throwable e) {
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
