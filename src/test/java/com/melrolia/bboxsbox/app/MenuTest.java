/*
 * Robolectric tests of the bottom-sheet menu actions (upload, save, load, delete, settings) and of
 * the FAB. Each runs against a host installed on the TestData report folder, and the service
 * object is kept so tests can stop it and check isRunning. sheet drives the real menu path: the
 * toolbar's more item, then the BottomSheet grid item with the wanted id. load adds the
 * content-picker round trip, with a zip registered on the shadow content resolver. Work that
 * finishes later is awaited with TestData.until on a toast or with Host.awaitUpdate, and the
 * delete flow's delays are stepped with idleFor on the main looper.
 */
package com.melrolia.bboxsbox.app;

import static com.melrolia.bboxsbox.app.MainScreenTest.fragment;
import static com.melrolia.bboxsbox.app.MainScreenTest.icon;
import static com.melrolia.bboxsbox.app.MainScreenTest.rowTexts;
import static com.melrolia.bboxsbox.app.MainScreenTest.start;
import static com.melrolia.bboxsbox.app.MainScreenTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.GridView;

import com.cocosw.bottomsheet.BottomSheet;
import com.melrolia.bboxsbox.AppContext;
import com.melrolia.bboxsbox.Host;
import com.melrolia.bboxsbox.TestData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import blackbox.BlackBoxService;

/** The bottom-sheet menu and the FAB. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * JUnit makes a fresh folder for each test and removes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by startWithService. Tests read reports to check the files on disk, or delete from it
     * before a refresh.
     */
    private File reports;
    /**
     * Kept so tests can stop the service directly and check isRunning.
     */
    private BlackBoxService service;

    /**
     * The folder is filled before Host.install, so the first refresh in start already sees every
     * file.
     */
    private MainActivity startWithService() throws Exception {
        reports = TestData.reports(tmp.newFolder("reports"));
        service = Host.install(reports, true);
        return start();
    }

    /** Opens the bottom sheet from the toolbar's "more" item and taps the item with this id. */
    private static void sheet(MainActivity activity, int itemId) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Asserting the item first makes a missing more item fail with a plain assertion rather
        // than a later error.
        assertNotNull(toolbar.getMenu().findItem(R.id.action_more));
        shadowOf(activity).clickMenuItem(R.id.action_more);
        // The click opens a BottomSheet dialog, and its items sit in the library's grid view, not
        // in the toolbar menu.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BottomSheet);
        GridView grid = (GridView) dialog.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // Scans the adapter for the MenuItem with a matching id and clicks that position, which
        // runs the sheet's item listener as a tap would. Entries that are not MenuItems are
        // skipped.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                return;
            }
        }
        // Fails the test when the sheet does not offer that item.
        throw new AssertionError("no sheet item " + itemId);
    }

    @Test
    public void uploadRunsOnlyWithServiceRunning() throws Exception {
        // With the service running, the upload toast comes after work off the main thread, hence
        // the wait.
        MainActivity activity = startWithService();
        sheet(activity, R.id.action_upload);
        TestData.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Start uploading data", ShadowToast.getTextOfLatestToast());

        // Once the service is stopped, the failure toast is there right after the tap, with no
        // wait.
        service.stopService();
        sheet(activity, R.id.action_upload);
        assertEquals(activity.getString(R.string.msg_fail_to_upload), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveCopiesTheDataAndReportsWhere() throws Exception {
        MainActivity activity = startWithService();
        sheet(activity, R.id.action_save);
        // Save first shows a ProgressDialog, which is dismissed before the result toast is posted.
        // So the dialog is checked as hidden only once the toast exists.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        TestData.until(() -> ShadowToast.getLatestToast() != null); // posted after the dismissal
        assertFalse(progress.isShowing());

        // The copy goes to BBSReport on external storage and keeps the folder layout, including
        // the DROPBOX subfolder.
        File saved = new File(Environment.getExternalStorageDirectory(), "BBSReport");
        assertEquals("BBS data is saved to " + saved, ShadowToast.getTextOfLatestToast());
        assertTrue(new File(saved, "errortable").isFile());
        assertTrue(new File(saved, "DROPBOX/system_app_crash@1764000000000.txt").isFile());
    }

    @Test
    public void saveFailureIsToasted() throws Exception {
        MainActivity activity = startWithService();
        // a file where the service would make its folder
        TestData.write(new File(Environment.getExternalStorageDirectory(), "BBSReport"), new byte[0]);
        // With an empty file already named BBSReport, only the failure toast is checked.
        sheet(activity, R.id.action_save);
        TestData.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.msg_fail_to_save_report), ShadowToast.getTextOfLatestToast());
    }

    private static Uri zip(String name, String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zos.putNextEntry(new ZipEntry(entries[i]));
                zos.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zos.closeEntry();
            }
        }
        Uri uri = Uri.parse("content://picker/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(bytes.toByteArray()));
        return uri;
    }

    /**
     * Load starts an ACTION_GET_CONTENT request for application/zip. The test answers it with
     * RESULT_OK and the zip's uri, then waits for the refresh that follows the unpack.
     */
    private static void load(MainActivity activity, Uri uri) throws Exception {
        sheet(activity, R.id.action_load);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/zip", pick.getType());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Host.awaitUpdate();
    }

    @Test
    public void loadListsTheReportsOfTheZip() throws Exception {
        MainActivity activity = startWithService();
        // Entries are unpacked under files/report with their subfolders. The list then holds only
        // the kinds present: one DROPBOX file and boot_history, listed as 1 record.
        load(activity, zip("saved.zip", "DROPBOX/crash@1764000000000.txt", "boom\n",
                "boot_history", "20261201093000,reboot,60\n"));

        File folder = new File(activity.getFilesDir(), "report");
        assertTrue(new File(folder, "DROPBOX/crash@1764000000000.txt").isFile());
        assertEquals(Arrays.asList("System", "DropBox: 1 record", "Boot History: 1 record"),
                rowTexts(activity));
    }

    @Test
    public void loadRefusesAnEntryOutsideTheFolder() throws Exception {
        MainActivity activity = startWithService();
        // Joined as it stands, ../../evil.txt under files/report would resolve to the parent of
        // files. Both that spot and files itself are checked to stay empty, while the plain notes
        // entry with two lines still loads.
        load(activity, zip("evil.zip", "notes", "a\nb\n", "../../evil.txt", "x"));

        assertTrue(new File(activity.getFilesDir(), "report/notes").isFile());
        assertFalse(new File(activity.getFilesDir(), "evil.txt").exists());
        assertFalse(new File(activity.getFilesDir().getParentFile(), "evil.txt").exists());
        assertEquals(Arrays.asList("Others", "notes: 2 records"), rowTexts(activity));
    }

    /**
     * Delete asks for confirmation with msg_delete_bbs_data. Clicking the positive button and
     * idling runs the immediate work, and any delayed steps stay pending for the test to step
     * through.
     */
    private static void confirmDelete(MainActivity activity) {
        sheet(activity, R.id.action_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_delete_bbs_data), shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With the service running, delete stops it at once. After one second of looper time the
     * status reads "Deleting data…" and the folder is empty. After another second the service is
     * running again and the refresh shows no rows.
     */
    @Test
    public void deleteWithServiceRunningStopsDeletesAndRestarts() throws Exception {
        MainActivity activity = startWithService();
        confirmDelete(activity);
        assertFalse(service.isRunning());
        assertEquals(R.drawable.ic_menu_start, icon(activity));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Deleting data…", text(activity.findViewById(R.id.status)));
        assertArrayEquals(new String[0], reports.list());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.awaitUpdate();
        assertTrue(service.isRunning());
        assertEquals("Service is running", text(activity.findViewById(R.id.status)));
        assertEquals(Collections.emptyList(), rowTexts(activity));
    }

    /**
     * With the service already stopped, the status and the empty folder are checked right after
     * the confirmation. After a second the list is empty and the service stays off.
     */
    @Test
    public void deleteWithServiceStoppedClearsTheList() throws Exception {
        MainActivity activity = startWithService();
        service.stopService();
        confirmDelete(activity);
        assertEquals("Deleting data…", text(activity.findViewById(R.id.status)));
        assertArrayEquals(new String[0], reports.list());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(service.isRunning());
        assertEquals(Collections.emptyList(), rowTexts(activity));
    }

    @Test
    public void settingsItemOpensSettings() throws Exception {
        MainActivity activity = startWithService();
        // The settings item starts SettingsActivity, which the test checks through the started
        // intent's component class.
        sheet(activity, R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fabStopsAndStartsTheServiceWithExternalConfig() throws Exception {
        // With the default config on external storage the FAB toggles the service, and both taps
        // take effect without running the looper.
        TestData.defaultConfigOnExternalStorage();
        MainActivity activity = startWithService();
        assertEquals(R.drawable.ic_menu_stop, icon(activity));

        activity.findViewById(R.id.fab).performClick();
        assertFalse(service.isRunning());
        assertEquals(R.drawable.ic_menu_start, icon(activity));
        assertEquals("Service is off", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.fab).performClick();
        assertTrue(service.isRunning());
        assertEquals(R.drawable.ic_menu_stop, icon(activity));
    }

    @Test
    public void fabRefreshesWithoutExternalConfig() throws Exception {
        MainActivity activity = startWithService();
        // Without external config the FAB refreshes instead. Deleting notes first shows the
        // refresh happened, since the rows drop from 8 to 6.
        new File(reports, "notes").delete();
        activity.findViewById(R.id.fab).performClick();
        Host.awaitUpdate();
        assertTrue(service.isRunning());
        assertEquals(6, rowTexts(activity).size()); // no unknown file, no Others
    }

    @Test
    public void fabWithoutServiceConnectionFails() throws Exception {
        TestData.defaultConfigOnExternalStorage();
        Host.install(tmp.newFolder("reports"), true);
        // The service action is declared unbindable, so any attempt to bind to it fails.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(
                RuntimeEnvironment.getApplication().getString(R.string.bbs_service));
        // a refresh before this screen read the external config
        ((AppContext) RuntimeEnvironment.getApplication()).getConfiReader().readConfig();
        // The activity is built without awaiting an update. The FAB tap toasts the connect
        // failure, and the main fragment stays added.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.fab).performClick();
        assertEquals(activity.getString(R.string.msg_fail_to_connect_to_service),
                ShadowToast.getTextOfLatestToast());
        assertTrue(fragment(activity).isAdded());
    }
}
