/*
 * Robolectric tests of the main screen. Each test installs the host on a report folder built by
 * TestData, or on a missing one, and may put a report_config.xml on external storage. It then
 * builds MainActivity, waits for the refresh, and checks the title, status line, FAB icon, list
 * rows, toasts or alert dialogs. The static helpers start, rowTexts, text, icon, fragment and
 * records are imported by MenuTest and ReportScreenTest as well. records reads parsed reports from
 * the application's report controller, so it checks what the refresh parsed rather than what the
 * list shows.
 */
package com.melrolia.bboxsbox.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolia.bboxsbox.AppContext;
import com.melrolia.bboxsbox.Host;
import com.melrolia.bboxsbox.TestData;
import com.melrolia.bboxsbox.report.Report;
import com.melrolia.bboxsbox.report.ReportType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import blackbox.BlackBoxService;

/** Start, the main screen and its service link, refresh, and each report kind. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so each test builds
     * its own report files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * setup() runs the activity through create, start and resume, and Host.awaitUpdate then holds
     * until the first refresh ends. Tests that must see the state before that refresh build the
     * activity themselves instead.
     */
    static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.awaitUpdate();
        return activity;
    }

    /**
     * Section headers and report rows both carry an R.id.title view, so the result mixes them in
     * list order, for example "Errors" followed by "Error Table: 2 records".
     */
    static List<String> rowTexts(MainActivity activity) {
        List<String> texts = new ArrayList<String>();
        for (View row : Host.rows(activity)) {
            texts.add(text(row.findViewById(R.id.title)));
        }
        return texts;
    }

    /**
     * The cast is unchecked, so a view that is not a TextView fails with ClassCastException, and a
     * missing id fails with NullPointerException.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns the drawable resource the FAB image was created from, so tests can compare it with
     * R.drawable.ic_menu_refresh, ic_menu_start or ic_menu_stop.
     */
    static int icon(MainActivity activity) {
        ImageView fab = (ImageView) activity.findViewById(R.id.fab);
        return shadowOf(fab.getDrawable()).getCreatedFromResId();
    }

    /**
     * Tests use this to call onRefresh directly. It throws AssertionError when no MainFragment is
     * attached to the activity.
     */
    static MainFragment fragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                return (MainFragment) f;
            }
        }
        throw new AssertionError("no MainFragment");
    }

    /**
     * Renders each record of one report type as "title | description" in the report's iteration
     * order. This is the form the reportKindsParseTheirFiles expectations are written in.
     */
    static List<String> records(ReportType type) {
        Report<Report.ReportRecord> report = ((AppContext) RuntimeEnvironment.getApplication())
                .getReportController().getReport(type);
        List<String> records = new ArrayList<String>();
        for (Report.ReportRecord record : report) {
            records.add(record.getTitle() + " | " + record.getDescription());
        }
        return records;
    }

    /**
     * With the TestData folder and the default config, the rows fall into three sections, with
     * counts taken from the files. errortable holds two functions (Modem, Camera), errtable two
     * modules, DROPBOX two files and notes three lines. Boot History shows the first line of
     * boot_history rather than a count.
     */
    @Test
    public void startWithPermissionShowsReportsOfEveryKind() throws Exception {
        Host.install(TestData.reports(tmp.newFolder("reports")), true);
        MainActivity activity = start();

        assertEquals("Black Box Reports", text(activity.findViewById(R.id.title)));
        assertEquals("Service is running", text(activity.findViewById(R.id.status)));
        assertEquals(R.drawable.ic_menu_refresh, icon(activity));
        assertEquals(Arrays.asList("Errors", "Error Table: 2 records",
                "Error Table (errtable): 2 records", "System", "DropBox: 2 records",
                "Boot History: Boots since flashing", "Others", "notes: 3 records"),
                rowTexts(activity));
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * The host is installed with false and the activity is built without waiting, so the list is
     * absent until a permission result arrives. The test then delivers a denial by hand for
     * request code 0.
     */
    @Test
    public void refusedPermissionWarnsAndStillShowsTheMainScreen() throws Exception {
        Host.install(TestData.reports(tmp.newFolder("reports")), false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.list));

        // A denial still leads to a refresh, so the warning toast appears along with all eight
        // rows seen in the granted case.
        activity.onRequestPermissionsResult(0,
                new String[] { "android.permission.READ_EXTERNAL_STORAGE" },
                new int[] { PackageManager.PERMISSION_DENIED });
        Host.awaitUpdate();

        assertEquals(activity.getString(R.string.msg_disagree_read_permission_warning),
                ShadowToast.getTextOfLatestToast());
        assertEquals(8, rowTexts(activity).size());
    }

    /**
     * The default config on external storage is what makes the FAB show start and stop icons
     * instead of the refresh icon.
     */
    @Test
    public void serviceCallbacksUpdateStatusAndFab() throws Exception {
        BlackBoxService service = Host.install(TestData.reports(tmp.newFolder("reports")), true);
        TestData.defaultConfigOnExternalStorage();
        MainActivity activity = start();

        // The stop reaches the screen asynchronously, so the main looper runs until the "Service
        // is off" toast appears before status and icon are checked.
        service.stopService();
        TestData.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Service is not running", text(activity.findViewById(R.id.status)));
        assertEquals(R.drawable.ic_menu_start, icon(activity));
        assertEquals("Service is off", ShadowToast.getTextOfLatestToast());

        // showedToast looks through every toast shown so far, so it passes even if another toast
        // followed "Service is on".
        service.startService();
        Host.awaitUpdate();
        assertEquals("Service is running", text(activity.findViewById(R.id.status)));
        assertEquals(R.drawable.ic_menu_stop, icon(activity));
        assertTrue(ShadowToast.showedToast("Service is on"));
    }

    @Test
    public void titleFallsBackToAppNameWithoutActionbarConfig() throws Exception {
        Host.install(TestData.reports(tmp.newFolder("reports")), true);
        // The config holds one section and one DROPBOX report and no actionbar element. Section
        // attributes use the bbs namespace bound to urn:bbs, while report attributes carry none.
        TestData.externalConfig("<config xmlns:bbs=\"urn:bbs\"><sections>"
                + "<section bbs:name=\"s\" bbs:title=\"Only\"/></sections><reports>"
                + "<report name=\"REPORT_DROPBOX\" file=\"DROPBOX\" title=\"Drops\">"
                + "<categories><category name=\"s\"/></categories></report></reports></config>");
        MainActivity activity = start();

        // With no actionbar entry the title is the app name, and only the configured section and
        // report are listed. The report keeps counting the two DROPBOX files under its new title,
        // Drops.
        assertEquals("BBoxsBox", text(activity.findViewById(R.id.title)));
        assertEquals(Arrays.asList("Only", "Drops: 2 records"), rowTexts(activity));
    }

    @Test
    public void refreshWithServiceStoppedFails() throws Exception {
        BlackBoxService service = Host.install(TestData.reports(tmp.newFolder("reports")), true);
        MainActivity activity = start();
        // The looper is run until the stop toast arrives, so onRefresh below sees the service as
        // stopped.
        service.stopService();
        TestData.until(() -> ShadowToast.getLatestToast() != null);

        // Called directly on the fragment, without a pull gesture.
        fragment(activity).onRefresh();

        assertEquals(activity.getString(R.string.msg_fail_to_update_report),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshWithInvalidConfigFails() throws Exception {
        Host.install(TestData.reports(tmp.newFolder("reports")), true);
        // The XML ends right after <sections>, so it cannot be parsed. The activity is built
        // without awaiting an update, and the looper runs until the invalid-config toast shows.
        TestData.externalConfig("<config><sections>");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TestData.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.msg_invalid_config),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshOfMissingFolderShowsDialog() throws Exception {
        // The folder is never created. The refresh names its absolute path in an alert, followed
        // by a fixed text and the pull-down retry hint.
        File missing = new File(tmp.getRoot(), "missing");
        Host.install(missing, true);
        start();

        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals(missing.getAbsolutePath() + " not found or cannot be read"
                + " Please pull down to try again.", message);
    }

    @Test
    public void refreshWithoutTheBlackBoxHalFails() throws Exception {
        Host.install(TestData.reports(tmp.newFolder("reports")), true);
        // Setting the HAL interface's running system property to "false" makes the refresh end in
        // the "Black box not available" alert.
        System.setProperty(vendor.fih.hardware.box.V1_0.IBox.RUNNING_PROPERTY, "false");
        start();

        assertEquals("Black box not available Please pull down to try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void reportKindsParseTheirFiles() throws Exception {
        Host.install(TestData.reports(tmp.newFolder("reports")), true);
        start();

        // errtable records come in reverse module order. Power (id 4, one entry with code 7, which
        // has no known text and so shows Unknown) comes before Audio (id 3, two entries, the
        // latest at T0+400). Each time is a java.sql.Timestamp of seconds times 1000, so the
        // expected text follows the JVM's default time zone.
        assertEquals(Arrays.asList(
                "Power[4] - error code 7 | Unknown\n" + new java.sql.Timestamp((TestData.T0 + 500) * 1000),
                "Audio[3] - 2 errors | latest occurred: " + new java.sql.Timestamp((TestData.T0 + 400) * 1000)),
                records(ReportType.REPORT_ERROR_TABLE_NEW));
        // Camera (function 2, one entry, code 1 with the text "Open failed") comes before Modem's
        // group of two errors. Only the start of each line is compared.
        List<String> errortable = records(ReportType.REPORT_ERROR_TABLE);
        assertTrue(errortable.get(0), errortable.get(0).startsWith("Camera[2] - error code 1 | Open failed\n"));
        assertTrue(errortable.get(1), errortable.get(1).startsWith("Modem[1] - 2 errors | "));

        // The part of the file name before @ becomes the title and the file text the description.
        // The .txt.gz entry shows its uncompressed text.
        List<String> dropbox = records(ReportType.REPORT_DROPBOX);
        assertEquals(2, dropbox.size());
        assertTrue(dropbox.get(0), dropbox.get(0).startsWith("SYSTEM_BOOT | Boot reason: cold "));
        assertTrue(dropbox.get(1), dropbox.get(1).startsWith("system_app_crash | Process: com.example.crash "));

        // The type is looked up by name. The three-line boot_history yields two records, so its
        // header line gives none, and an uptime of 3600 is shown as 1h.
        List<String> boot = records(ReportType.valueOf("REPORT_BOOT"));
        assertEquals(2, boot.size());
        assertTrue(boot.get(0), boot.get(0).startsWith("Boot | Reason: reboot\nUptime: 1h\n"));

        // Each line of the unknown notes file becomes a record titled Record n, counting from 1.
        assertEquals(Arrays.asList("Record 1 | first", "Record 2 | second", "Record 3 | third"),
                records(ReportType.REPORT_UNKNOWN));
        // getReportType finds a type for the DROPBOX file name.
        assertNotNull(ReportType.getReportType("DROPBOX"));
    }
}
