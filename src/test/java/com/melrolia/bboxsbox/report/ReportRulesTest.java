/*
 * Tests how reports are read in three areas. ReportGeneric.RecordParser turns one text line into a
 * record by its column configs. ReportErrorTable reads two binary error table layouts into records
 * grouped per module, and the static ReportType registry is checked by type name and by file name.
 * Configs are built in code with reportConfig and col. Binary files are written from little-endian
 * ByteBuffers into a temporary folder, read back through update and flattened to strings of title,
 * description and child codes.
 */
package com.melrolia.bboxsbox.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melrolia.bboxsbox.report.ReportErrorTable.RecordErrorTable;
import com.melrolia.bboxsbox.report.ReportGeneric.RecordGeneric;
import com.melrolia.bboxsbox.report.ReportType.ColumnConfig;
import com.melrolia.bboxsbox.report.ReportType.RecordConfig;
import com.melrolia.bboxsbox.report.ReportType.ReportConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    /**
     * Base time in epoch seconds, the unit the binary error tables store; at() turns it into the
     * expected text.
     */
    private static final long T0 = 1764000000L; // epoch seconds

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ReportType.clearTypes();
    }

    private static ColumnConfig col(String type) {
        // A column with only its type set; the other four fields are, in the tests below, a
        // format, a prefix, a suffix and a pattern.
        return new ColumnConfig(type, null, null, null, null);
    }

    private static ReportConfig reportConfig(String parseMode, RecordConfig... records) {
        // All test configs share the title, the file and the three numbers; only the parse mode
        // and the records differ, and a parse mode of "restrict" turns on parseModeRestrict.
        ReportConfig config = new ReportConfig("T", "f", -1, 1, 3, parseMode);
        for (RecordConfig r : records) {
            config.addRecordConfig(r);
        }
        return config;
    }

    // RecordParser

    @Test
    public void columnsOfTimestampKeyTitleOmitAndBoolean() throws Exception {
        // One comma-separated record whose title comes from its title column, so the record's own
        // title "ignored" never shows.
        ReportConfig config = reportConfig(null, new RecordConfig(null, "ignored", false, ",", null,
                new ColumnConfig("timestamp", "yyyyMMddHHmmss", null, null, null),
                col("key"),
                new ColumnConfig("title", null, "T:", "!", null),
                new ColumnConfig("string", null, "<", ">", "[0-9]+"),
                col("boolean"), col("boolean"), col("boolean"), col("skip")));

        RecordGeneric r = ReportGeneric.RecordParser.parseRecord(context, config,
                "20261201153000,k1,name,ab12cd,no,FALSE,yes,dropped");

        Timestamp ts = new Timestamp(new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                .parse("20261201153000").getTime());
        assertEquals(ts, r.getTimestamp());
        assertEquals(1, r.getRecordtype());
        assertEquals("T:name!", r.getTitle());
        // Traced: the string column keeps ab12cd minus the digits its pattern matches, inside <
        // and >. The booleans no, FALSE and yes read No, No and Yes. The key and the timestamp
        // come last as k1 and the time, and the skip column's text appears nowhere.
        assertEquals("<abcd>\nNo\nNo\nYes\nk1 " + ts, r.getDescription());
        assertEquals("20261201153000,k1,name,ab12cd,no,FALSE,yes,dropped", r.getRawData());
    }

    @Test
    public void durationAndByteColumns() {
        // Worked numbers: 3661 s is 1h 1m 1s, wrapped in the column's prefix "up " and suffix ".".
        // 3000000000 ms is 3000000 s, which is 34 days (2937600 s) plus 62400 s, that is 17h 20m
        // with no seconds shown. 1572864 bytes is 1.5 × 1048576, shown as 1.5 MB.
        ReportConfig config = reportConfig(null, new RecordConfig(null, "Up", false, ";", null,
                new ColumnConfig("second", null, "up ", ".", null),
                col("second"), col("second"), col("millisecond"), col("millisecond"),
                col("byte"), col("byte")));

        RecordGeneric r = ReportGeneric.RecordParser.parseRecord(context, config,
                "3661;abc;3000000000;500;-7;512;1572864");

        // 3000000000 is no int count of seconds: it falls through to milliseconds;
        // "abc" and -7 fall through to byte and give nothing
        assertEquals("up 1h 1m 1s.\n34d 17h 20m\n500ms\n512 B\n1.5 MB", r.getDescription());
        // With no title column, the title is the record config's own "Up".
        assertEquals("Up", r.getTitle());
    }

    @Test
    public void lineTakesTheFirstRecordWhoseColumnCountMatches() {
        RecordConfig pair = new RecordConfig(null, "Pair", false, ",", null, col("s"), col("s"));
        RecordConfig simple = new RecordConfig("Simple", "S", false, ",", null,
                col("s"), col("s"), col("s"));
        RecordConfig hidden = new RecordConfig(null, "Hidden", true, ";", null, col("s"), col("s"));
        // pair and hidden both have two columns but different separators; only simple has three
        // columns and a first argument, and only hidden's third argument is true.
        ReportConfig restrict = reportConfig("restrict", pair, simple, hidden);

        // Two comma-separated columns match pair first, and its columns are joined with newlines.
        RecordGeneric r = ReportGeneric.RecordParser.parseRecord(context, restrict, "a,b");
        assertEquals(1, r.getRecordtype());
        assertEquals("Pair", r.getTitle());
        assertEquals("a\nb", r.getDescription());

        r = ReportGeneric.RecordParser.parseRecord(context, restrict, "a,b,c");
        // Three columns match only simple, which gives type 0 and joins its columns with ", ".
        assertEquals(0, r.getRecordtype());
        assertEquals("a, b, c", r.getDescription());

        r = ReportGeneric.RecordParser.parseRecord(context, restrict, "x;y");
        // Split on ";", only hidden matches, and its title is empty.
        assertEquals("", r.getTitle());
        assertEquals("x\ny", r.getDescription());

        // In restrict mode, a line that matches no record gives null.
        assertNull(ReportGeneric.RecordParser.parseRecord(context, restrict, "lonely"));

        ReportConfig lenient = reportConfig(null, pair, simple, hidden);
        // Without restrict, the unmatched line still becomes a record of type 1 holding the line
        // itself, with a title that starts with "Record ".
        r = ReportGeneric.RecordParser.parseRecord(context, lenient, "lonely");
        assertEquals(1, r.getRecordtype());
        assertEquals("lonely", r.getDescription());
        assertEquals("lonely", r.getRawData());
        assertTrue(r.getTitle(), r.getTitle().startsWith("Record "));
    }

    // error tables

    private File file(String name, ByteBuffer b) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            // Writes only the bytes up to the buffer's position, so unused capacity is not part of
            // the file.
            os.write(b.array(), 0, b.position());
        }
        return f;
    }

    /** One 902-byte errortable block: function id, then (seconds, code) entries from offset 2. */
    private static void block(ByteBuffer b, int function, long... secondsAndCodes) {
        // Byte 0 holds the function id and byte 1 is left zero, then come 9-byte entries of an
        // 8-byte seconds value and a 1-byte code. Entry i has its seconds at start+2+9i and its
        // code at start+10+9i; entry 1, for example, uses 11 and 19. All writes are absolute, so
        // only the final position() call moves the buffer to the next block and leaves the rest of
        // the block zero.
        int start = b.position();
        b.put(start, (byte) function);
        for (int i = 0; i < secondsAndCodes.length / 2; i++) {
            b.putLong(start + 2 + i * 9, secondsAndCodes[2 * i]);
            b.put(start + 10 + i * 9, (byte) secondsAndCodes[2 * i + 1]);
        }
        b.position(start + 902);
    }

    private List<String> update(String file, ByteBuffer b) throws Exception {
        // The type is always the error table one, whatever file name is written; each row is the
        // title, then the description, then the children's codes in order.
        ReportErrorTable report = new ReportErrorTable(context, ReportType.REPORT_ERROR_TABLE);
        report.update(file(file, b).getPath());
        List<String> rows = new ArrayList<String>();
        for (RecordErrorTable r : report) {
            String row = r.getTitle() + " | " + r.getDescription();
            if (r.hasChild()) {
                row += " | codes";
                for (int i = 0; i < r.getChildrenCount(); i++) {
                    row += " " + r.getChild(i).getErrorCode();
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private static String at(long seconds) {
        // The seconds times 1000 as a Timestamp, whose toString gives the expected time text.
        return new Timestamp(seconds * 1000).toString();
    }

    @Test
    public void errortableBlocksGroupPerModuleNewestFirst() throws Exception {
        // Three 902-byte blocks. Modem (1) keeps (T0+100, 2) and (T0, 1), so it becomes a group of
        // 2 errors with its codes newest first. Camera (2) and the unknown function 9 have one
        // entry each. Rows sort by each module's newest time: T0+300, then T0+100, then T0+50.
        ByteBuffer b = ByteBuffer.allocate(902 * 3).order(ByteOrder.LITTLE_ENDIAN);
        // Modem: the zero timestamp between its two entries is no entry
        block(b, 1, T0 + 100, 2, 0, 9, T0, 1);
        block(b, 2, T0 + 50, 1);
        block(b, 9, T0 + 300, 5);

        assertEquals(Arrays.asList(
                "Unknown[9] - error code 5 | Unknown\n" + at(T0 + 300),
                "Modem[1] - 2 errors | latest occurred: " + at(T0 + 100) + " | codes 2 1",
                "Camera[2] - error code 1 | Open failed\n" + at(T0 + 50)),
                update("errortable", b));
    }

    @Test
    public void errtableModulesGroupPerModuleNewestFirst() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        // A four-byte header, then for each module an id byte, an entry count byte and that many
        // entries of 8-byte seconds and a 1-byte code; module 3 has a count of 2. Only the file
        // name differs from the errortable test.
        b.putInt(0x01020304);
        b.put((byte) 4).put((byte) 1).putLong(T0 + 30).put((byte) 1);
        b.put((byte) 3).put((byte) 2).putLong(T0 + 40).put((byte) 7).putLong(T0 + 10).put((byte) 1);
        b.put((byte) 7).put((byte) 1).putLong(T0 + 5).put((byte) 2);

        // Sorted by each module's newest time: T0+40, T0+30, then T0+5; Audio lists code 7 before
        // 1 because T0+40 is newer than T0+10.
        assertEquals(Arrays.asList(
                "Audio[3] - 2 errors | latest occurred: " + at(T0 + 40) + " | codes 7 1",
                "Power[4] - error code 1 | Thermal shutdown\n" + at(T0 + 30),
                "Unknown[7] - error code 2 | Unknown\n" + at(T0 + 5)),
                update("errtable", b));
    }

    // ReportType registry

    @Test
    public void makeTypeRegistersNewNamesAndMergesExistingOnes() {
        ReportType.clearTypes();
        // A name not yet known registers a new type. It is reachable by name through valueOf and
        // by its file through getReportType, and it equals none of the four built-in types.
        ReportType made = ReportType.makeType("RULES_NEW", new ReportConfig("New", "rules.log", 2, 1, 3, null));
        assertSame(made, ReportType.valueOf("RULES_NEW"));
        assertSame(made, ReportType.getReportType("rules.log"));
        for (ReportType builtIn : Arrays.asList(ReportType.REPORT_UNKNOWN, ReportType.REPORT_ERROR_TABLE,
                ReportType.REPORT_ERROR_TABLE_NEW, ReportType.REPORT_DROPBOX)) {
            assertNotEquals(builtIn, made);
        }

        // An existing name keeps its object and takes the new config's fields, while the report
        // class stays ReportDropBox; "restrict" becomes parseModeRestrict true, and the old file
        // name no longer finds the type.
        ReportType merged = ReportType.makeType("REPORT_DROPBOX",
                new ReportConfig("Drops", "drops", 7, 0, 3, "restrict"));
        assertSame(ReportType.REPORT_DROPBOX, merged);
        ReportConfig c = merged.getConfig();
        assertEquals(Arrays.asList("Drops", "drops", 7, 0, 3, true, ReportDropBox.class),
                Arrays.asList(c.title, c.file, c.order, c.displayMode, c.display,
                        c.parseModeRestrict, c.reportClass));
        assertSame(merged, ReportType.getReportType("drops"));
        assertNull(ReportType.getReportType("DROPBOX"));
    }

    @Test
    public void clearTypesDropsConfiguredTypesAndRestoresDefaults() {
        ReportType.makeType("RULES_GONE", new ReportConfig("Gone", "gone.log", 1, 1, 3, null));
        ReportType.makeType("REPORT_ERROR_TABLE", new ReportConfig("E", "e.bin", 1, 0, 3, "restrict"));

        // Clearing drops the added names and their file lookups, and gives the built-in types back
        // their default configs, even after they were overridden.
        ReportType.clearTypes();

        assertFalse(ReportType.containsType("RULES_GONE"));
        assertNull(ReportType.getReportType("gone.log"));
        assertNull(ReportType.getReportType("e.bin"));
        assertSame(ReportType.REPORT_ERROR_TABLE, ReportType.getReportType("errortable"));
        assertSame(ReportType.REPORT_ERROR_TABLE_NEW, ReportType.getReportType("errtable"));
        assertSame(ReportType.REPORT_DROPBOX, ReportType.getReportType("DROPBOX"));
        ReportConfig c = ReportType.REPORT_ERROR_TABLE.getConfig();
        assertEquals(Arrays.asList("Error Table", -1, 1, 4, false),
                Arrays.asList(c.title, c.order, c.displayMode, c.display, c.parseModeRestrict));
    }
}
