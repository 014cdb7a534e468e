/*
 * Checks that SectionMap.validKeySet keeps only the sections that hold a report type whose report
 * the ReportController has found. Two types are registered, and only the error table's file is
 * created in a temporary folder. The map gets a section with both types, a key that is given a
 * type but never added as a section, and a section with no types. The controller is then refreshed
 * over that folder, and the expected answer is the one section. The ReportType registry is static,
 * so it is cleared before and after the test.
 */
package com.melrolia.bboxsbox.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrolia.bboxsbox.AppContext;
import com.melrolia.bboxsbox.Host;
import com.melrolia.bboxsbox.ReportController;
import com.melrolia.bboxsbox.report.ReportType;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SectionMapTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        ReportType.clearTypes();
    }

    @Test
    public void validKeysAreSectionsWithAReport() throws Exception {
        ReportType.clearTypes();
        // The second argument of ReportConfig is the file name that getReportType finds a type by;
        // of errortable and DROPBOX, only errortable is created on disk.
        ReportType.makeType("REPORT_ERROR_TABLE",
                new ReportType.ReportConfig("Errors", "errortable", 0, 1, 3, null));
        ReportType.makeType("REPORT_DROPBOX",
                new ReportType.ReportConfig("DropBox", "DROPBOX", 1, 1, 3, null));
        tmp.newFile("errortable"); // the only report of the folder

        SectionMap map = new SectionMap();
        ReportType.Section errors = ReportType.Section.makeSection("smt_errors", "Errors");
        map.addSection(errors);
        map.addReportType("smt_errors", ReportType.REPORT_DROPBOX);
        map.addReportType("smt_errors", ReportType.REPORT_ERROR_TABLE);
        // smt_drops is given a type without addSection, and that type has no file, so it must not
        // appear in the result.
        map.addReportType("smt_drops", ReportType.REPORT_DROPBOX);
        map.addSection(ReportType.Section.makeSection("smt_empty", "Empty"));

        // a refresh through the controller's own update path
        ReportController rc = ((AppContext) RuntimeEnvironment.getApplication()).getReportController();
        Host.install(tmp.getRoot(), false);
        // A proxy that answers every listener call with null, so it is a listener that ignores all
        // updates.
        rc.addOnReportUpdateListener((ReportController.OnReportUpdateListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { ReportController.OnReportUpdateListener.class },
                (proxy, method, args) -> null));
        rc.updateReport();
        Host.awaitUpdate();
        // One report, from the single errortable file; this shows the refresh read the temporary
        // folder before validKeySet is asked.
        assertEquals(1, rc.getReportList(null).size());

        assertEquals(Collections.singleton(errors), map.validKeySet(rc));
        // A null controller gives an empty set rather than an exception.
        assertTrue(map.validKeySet(null).isEmpty());
    }
}
