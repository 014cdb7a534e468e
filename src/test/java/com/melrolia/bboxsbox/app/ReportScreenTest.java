/*
 * Robolectric tests of ReportActivity as opened from the main list. open taps a main-list row by
 * index, takes the intent that tap started and builds the report screen from it. group asks the
 * ExpandableListView's adapter for a group view directly, so tests can inspect titles, indicators
 * and icons without a layout pass. Row indices follow the main list built from the TestData
 * folder, where 1 is Error Table and 4 is DropBox.
 */
package com.melrolia.bboxsbox.app;

import static com.melrolia.bboxsbox.app.MainScreenTest.fragment;
import static com.melrolia.bboxsbox.app.MainScreenTest.start;
import static com.melrolia.bboxsbox.app.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.melrolia.bboxsbox.Host;
import com.melrolia.bboxsbox.TestData;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening a report from the main list. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreenTest {

    /**
     * JUnit makes a fresh folder for each test and removes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Taps the main list's row at index and opens the report screen it starts. */
    private static ReportActivity open(MainActivity main, int row) {
        // The index counts section headers too. With the TestData folder, 0 is Errors, 1 is Error
        // Table and 4 is DropBox.
        Host.rows(main).get(row).performClick();
        // getNextStartedActivity takes the intent off Robolectric's list, so each tap's intent is
        // read once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    private static ExpandableListView list(ReportActivity report) {
        return (ExpandableListView) report.findViewById(R.id.list);
    }

    private static View group(ReportActivity report, int position) {
        // convertView is null, so the adapter builds a new row on each call.
        return list(report).getExpandableListAdapter().getGroupView(position, false, null, list(report));
    }

    @Test
    public void tappingAGroupFlipsItsIndicatorAndShowsRawData() throws Exception {
        Host.install(TestData.reports(tmp.newFolder("reports")), true);
        // DropBox records have no children. Tapping one flips the indicator's isExpanded tag from
        // 0 to 1 and shows the record's raw text in an alert. That text is the uncompressed body
        // of the SYSTEM_BOOT file, and a second tap sets the tag back to 0.
        ReportActivity report = open(start(), 4); // DropBox: 2 records
        assertEquals("DropBox", ((Toolbar) report.findViewById(R.id.toolbar)).getTitle());
        assertEquals(2, list(report).getExpandableListAdapter().getGroupCount());

        View group = group(report, 0);
        assertEquals("SYSTEM_BOOT", text(group.findViewById(R.id.title)));
        list(report).performItemClick(group, 0, 0);

        assertEquals(1, group.findViewById(R.id.indicator).getTag(R.id.isExpanded));
        assertEquals("Boot reason: cold\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        list(report).performItemClick(group, 0, 0);
        assertEquals(0, group.findViewById(R.id.indicator).getTag(R.id.isExpanded));
    }

    @Test
    public void groupedErrorRecordsExpandToTheirChildren() throws Exception {
        Host.install(TestData.reports(tmp.newFolder("reports")), true);
        // Camera's single entry is group 0 with an invisible indicator. Modem's two entries form
        // group 1, whose indicator is visible.
        ReportActivity report = open(start(), 1); // Error Table: Camera, then Modem's 2 errors
        ExpandableListAdapter adapter = list(report).getExpandableListAdapter();
        View modem = group(report, 1);
        assertEquals("Modem[1] - 2 errors", text(modem.findViewById(R.id.title)));
        assertEquals(View.VISIBLE, modem.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.INVISIBLE, group(report, 0).findViewById(R.id.indicator).getVisibility());

        // Expanding a group that has children opens no dialog. Child 1 is Modem's second entry,
        // code 2, and its description begins with that code's text.
        list(report).performItemClick(modem, 1, 1);

        assertTrue(list(report).isGroupExpanded(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        View child = adapter.getChildView(1, 1, true, null, list(report));
        assertEquals("Modem[1] - error code 2", text(child.findViewById(R.id.title)));
        assertTrue(text(child.findViewById(R.id.description)).startsWith("SIM not ready\n"));
    }

    @Test
    public void recreatedReportScreenHoldsOneReport() throws Exception {
        Host.install(TestData.reports(tmp.newFolder("reports")), true);
        MainActivity main = start();
        Host.rows(main).get(1).performClick();
        // The report screen is built from the intent the row tap started, and kept in a controller
        // so it can be recreated.
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(
                ReportActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        // After recreate the activity restores its fragments, and the count must stay at one. So
        // the report fragment is not added again on top of the restored one.
        controller.recreate();

        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void reusedRowShowsTheIconOfItsRecord() throws Exception {
        File reports = TestData.reports(tmp.newFolder("reports"));
        TestData.write(new File(reports, "apps"), "a,b\nc\n".getBytes(StandardCharsets.UTF_8));
        TestData.externalConfig("<config xmlns:bbs=\"urn:bbs\"><sections>"
                + "<section bbs:name=\"s\" bbs:title=\"S\"/></sections><reports>"
                + "<report name=\"APPS\" title=\"Apps\" file=\"apps\"><records>"
                + "<record title=\"I\" seperator=\",\" icon=\"ic_launcher\"><column/><column/></record>"
                + "<record title=\"N\"><column/></record></records>"
                + "<categories><category name=\"s\"/></categories></report></reports></config>");
        Host.install(reports, true);
        // Row 1 is the Apps report, following the S section header.
        ReportActivity report = open(start(), 1);
        View fresh = group(report, 0);
        View row = list(report).getExpandableListAdapter().getGroupView(1, false, null, list(report));
        assertEquals(View.GONE, row.findViewById(R.id.icon).getVisibility()); // N, no icon

        list(report).getExpandableListAdapter().getGroupView(0, false, row, list(report));

        assertEquals(View.VISIBLE, row.findViewById(R.id.icon).getVisibility());
        assertEquals(fresh.findViewById(R.id.content).getPaddingLeft(),
                row.findViewById(R.id.content).getPaddingLeft());
    }

    @Test
    public void upClosesTheReport() throws Exception {
        Host.install(TestData.reports(tmp.newFolder("reports")), true);
        ReportActivity report = open(start(), 1);
        // The toolbar's home item finishes the report screen.
        shadowOf(report).clickMenuItem(android.R.id.home);
        assertTrue(report.isFinishing());
    }

    @Test
    public void tapWhileRefreshingIsDropped() throws Exception {
        Host.install(TestData.reports(tmp.newFolder("reports")), true);
        MainActivity main = start();
        View row = Host.rows(main).get(1);
        // The refresh is started and the row tapped before it finishes. The tap is dropped with a
        // toast, and no activity is started.
        fragment(main).onRefresh();

        row.performClick();

        assertEquals("Refreshing, drop click", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Waiting here lets the pending refresh end before the test does.
        Host.awaitUpdate();
    }
}
