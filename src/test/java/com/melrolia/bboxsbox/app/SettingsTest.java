package com.melrolia.bboxsbox.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.melrolia.bboxsbox.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import blackbox.BlackBoxService;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BlackBoxService service;
    private ActivityController<SettingsActivity> controller;

    @SuppressWarnings("deprecation")
    private SettingsActivity open() throws Exception {
        service = Host.install(tmp.newFolder("reports"), true);
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Runs what setup left queued on the main looper, so the preferences show the service's
        // state by the time the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @SuppressWarnings("deprecation")
    private static void tap(SettingsActivity settings, int position) {
        ListView list = settings.getListView();
        // The view is null and the position doubles as the id; the tests use position 0 for the
        // service switch and 1 for the report interval preference.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("deprecation")
    private static BBSListPreference interval(SettingsActivity settings) {
        // The preference key "report" is the same string the tests pass to the service as the task
        // name.
        return (BBSListPreference) settings.findPreference("report");
    }

    @Test
    @SuppressWarnings("deprecation")
    public void switchFollowsAndDrivesTheService() throws Exception {
        SettingsActivity settings = open();
        BBSSwitchPreference running = (BBSSwitchPreference) settings.findPreference("service");
        assertTrue(running.isChecked());

        tap(settings, 0);
        assertFalse(service.isRunning());
        assertFalse(running.isChecked());

        // Started from the service side, the switch is checked again once the looper has idled and
        // the listener call has run.
        service.startService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(running.isChecked());
    }

    @Test
    public void intervalChoiceSetsTheTaskInterval() throws Exception {
        SettingsActivity settings = open();
        // No interval has been set yet, so the stub's default of 600000 ms shows as 10m.
        assertEquals("Report interval: 10m", interval(settings).getSummary().toString());

        tap(settings, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(2); // 1h
        shadowOf(Looper.getMainLooper()).idle();

        // Entry 2 of 1m, 10m and 1h reaches the service as 3600000 ms, and the summary follows it.
        assertEquals(3600000, service.getTaskInterval("report"));
        assertEquals("Report interval: 1h", interval(settings).getSummary().toString());
    }

    @Test
    public void intervalOutsideTheEntriesIsAddedFirst() throws Exception {
        service = Host.install(tmp.newFolder("reports"), true);
        // Set before the activity is built: 90000 ms is 1m 30s, which matches none of the three
        // entries, so the list gets it as an extra first entry and selects it by its millisecond
        // value.
        service.setTaskInterval("report", 90000);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new CharSequence[] { "1m 30s", "1m", "10m", "1h" },
                interval(settings).getEntries());
        assertEquals("90000", interval(settings).getValue());
    }

    @Test
    public void intervalChangedByTheServiceIsShown() throws Exception {
        SettingsActivity settings = open();
        service.setTaskInterval("report", 60000);
        // The change arrives through the service's listener; after the looper idles, the summary
        // and the value both show 60000 ms, which is 1m.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Report interval: 1m", interval(settings).getSummary().toString());
        assertEquals("60000", interval(settings).getValue());
    }

    @Test
    public void closingLetsTheServiceGo() throws Exception {
        open();
        // Counts the connections already unbound; tearing the activity down must unbind two more.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size();
        controller.pause().stop().destroy();
        assertEquals(before + 2,
                shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        service.stopService(); // no listener left to call back
    }
}
