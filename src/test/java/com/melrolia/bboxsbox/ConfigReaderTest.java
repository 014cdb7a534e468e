/*
 * Checks how ConfigReader turns a report_config.xml on external storage into report types,
 * sections, action bar and menu settings. Each test writes its own XML through read(), which
 * builds a fresh reader on the Robolectric application and reads once; tearDown removes the file
 * and clears the types afterwards. The last test also shows the reader falling back to the default
 * copy once the external file is gone.
 */
package com.melrolia.bboxsbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.melrolia.bboxsbox.app.R;
import com.melrolia.bboxsbox.app.SectionMap;
import com.melrolia.bboxsbox.report.ReportType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigReaderTest {

    private static File external() {
        return new File(Environment.getExternalStorageDirectory(), "report_config.xml");
    }

    /** Writes a config to external storage and reads it with a new ConfigReader. */
    private static ConfigReader read(String xml) throws Exception {
        TestData.externalConfig(xml);
        ConfigReader reader = new ConfigReader(RuntimeEnvironment.getApplication());
        reader.readConfig();
        return reader;
    }

    private static String config(String body) {
        // Wraps a body in the root element and declares the bbs prefix that the section attributes
        // use.
        return "<config xmlns:bbs=\"http://schemas.melrolia.com/bbs\">" + body + "</config>";
    }

    @After
    public void tearDown() {
        external().delete();
        // Called after every test, since types a config adds, such as CFG_BOOT, are looked up
        // statically through ReportType.
        ReportType.clearTypes();
    }

    @Test
    public void reportsTakeTheirDisplayAndParseModesAndOnlyKnownOrRecordedNamesRegister()
            throws Exception {
        // Values are mixed in case, Collapsed, HIDE, Restrict, so the assertions below also check
        // that they are matched without regard to case.
        ConfigReader reader = read(config("<reports>"
                + "<report name=\"REPORT_DROPBOX\" title=\"Drops\" file=\"DROPBOX\" order=\"5\""
                + " displayMode=\"Collapsed\"><categories><category name=\"sys\"/></categories></report>"
                + "<report name=\"REPORT_ERROR_TABLE\" file=\"errortable\" display=\"HIDE\""
                + " displayMode=\"expanded\" parseMode=\"Restrict\"/>"
                + "<report name=\"REPORT_ERROR_TABLE_NEW\" file=\"errtable\" display=\"show\""
                + " displayMode=\"sideways\"/>"
                + "<report name=\"CFG_GHOST\" file=\"ghost\"/>"
                + "<report name=\"CFG_BOOT\" title=\"Boots\" file=\"boots\">"
                + "<records><record title=\"Boot\" seperator=\",\"><column type=\"timestamp\"/>"
                + "<column type=\"nonsense\"/></record></records>"
                + "<categories><category name=\"sys\"/></categories></report>"
                + "</reports>"));

        ReportType.ReportConfig drop = ReportType.REPORT_DROPBOX.getConfig();
        assertEquals("Drops", drop.title);
        assertEquals(5, drop.order);
        assertEquals(0, drop.displayMode); // collapsed
        assertEquals(3, drop.display); // shown by default
        // No parseMode attribute leaves restrict off.
        assertFalse(drop.parseModeRestrict);

        ReportType.ReportConfig table = ReportType.REPORT_ERROR_TABLE.getConfig();
        assertEquals(4, table.display); // hide
        assertEquals(1, table.displayMode); // expanded
        assertTrue(table.parseModeRestrict);

        ReportType.ReportConfig tableNew = ReportType.REPORT_ERROR_TABLE_NEW.getConfig();
        assertEquals(3, tableNew.display);
        assertEquals(1, tableNew.displayMode); // unknown mode: expanded

        // a new name without records is ignored, with records it becomes a type
        assertFalse(ReportType.containsType("CFG_GHOST"));
        assertNull(ReportType.getReportType("ghost"));
        ReportType boot = ReportType.getReportType("boots");
        // The lookup goes by the file attribute, boots, and yields the type whose name is
        // CFG_BOOT.
        assertSame(ReportType.valueOf("CFG_BOOT"), boot);
        Iterator<ReportType.RecordConfig> records = boot.getConfig().getRecordConfigIterator();
        ReportType.RecordConfig record = records.next();
        assertFalse(records.hasNext());
        assertEquals("Boot", record.title);
        // The attribute is spelt seperator in both the XML and the field.
        assertEquals(",", record.seperator);
        assertEquals(1, record.recordType);
        assertEquals(ReportType.ColumnType.TIMESTAMP, record.getColumnConfig(0).type);
        // An unknown column type, nonsense, is read as STRING rather than rejected.
        assertEquals(ReportType.ColumnType.STRING, record.getColumnConfig(1).type);

        // both categorised reports land in the one section "sys"
        SectionMap map = reader.getSectionMap();
        assertEquals(1, map.size());
        ReportType.Section sys = map.keySet().iterator().next();
        assertEquals("sys", sys.getName());
        // Both reports in the section are listed, the built-in one and the new one, in this order.
        assertEquals(Arrays.asList(ReportType.REPORT_DROPBOX, boot), map.get(sys));
    }

    @Test
    public void sectionsWithoutTitleAreDropped() throws Exception {
        // Of three sections only the one with both name and title survives; cfg_b lacks a title
        // and the third lacks a name.
        SectionMap map = read(config("<sections>"
                + "<section bbs:name=\"cfg_a\" bbs:title=\"Alpha\" bbs:order=\"1\"/>"
                + "<section bbs:name=\"cfg_b\"/>"
                + "<section bbs:title=\"No name\"/>"
                + "</sections>")).getSectionMap();
        List<String> names = new ArrayList<String>();
        for (ReportType.Section s : map.keySet()) {
            names.add(s.getName() + "=" + s.getTitle());
        }
        assertEquals(Arrays.asList("cfg_a=Alpha"), names);
    }

    @Test
    public void menuLayoutAndActionBarTitle() throws Exception {
        ConfigReader reader = read(config("<actionbar title=\"My Box\"/>"
                + "<menu layout=\"bottom_sheet\" display=\"hide\"/>"));
        assertEquals("My Box", reader.getActionBarConfig().title);
        // The layout name is resolved to a menu resource id.
        assertEquals(R.menu.bottom_sheet, reader.getMenuConfig().menu);
        assertFalse(reader.getMenuConfig().display);

        // A second read on new XML: no actionbar element leaves the title null, an unknown layout
        // gives -1, and display defaults to true when the attribute is absent.
        reader = read(config("<menu layout=\"no_such_menu\"/>"));
        assertNull(reader.getActionBarConfig().title);
        assertEquals(-1, reader.getMenuConfig().menu);
        assertTrue(reader.getMenuConfig().display);
    }

    @Test
    public void externalConfigIsPreferredOverTheDefault() throws Exception {
        ConfigReader reader = read(config("<actionbar title=\"External\"/>"));
        assertTrue(reader.hasConfig());
        assertEquals("External", reader.getActionBarConfig().title);

        // assertTrue makes sure the external file really existed and is now gone before the reader
        // runs again.
        assertTrue(external().delete());
        // Reading again with the same reader shows it does not keep the earlier external values.
        reader.readConfig();
        assertFalse(reader.hasConfig());
        // the default that the app put in its files folder
        assertEquals("Black Box Reports", reader.getActionBarConfig().title);
    }
}
