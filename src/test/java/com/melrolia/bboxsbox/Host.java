package com.melrolia.bboxsbox;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrolia.bboxsbox.app.R;
import com.melrolia.bboxsbox.report.Report;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import blackbox.BlackBoxService;
import vendor.fih.hardware.box.V1_0.IBox;

/**
 * The host's part, which the device does: the black box service installed and bindable for the
 * app's intent, IBox pointed at a report folder, the storage permission granted.
 */
public final class Host {

    /**
     * Kept static so the anonymous listener and the static awaitUpdate share them.
     */
    private static int sUpdates;
    private static int sAwaited;

    private Host() {
    }

    public static BlackBoxService install(File reportFolder, boolean grantPermission) {
        // The report folder and the running state pass to IBox as system properties; clearing the
        // running one drops any value an earlier install left.
        System.setProperty(IBox.REPORT_DIR_PROPERTY, reportFolder.getAbsolutePath());
        System.clearProperty(IBox.RUNNING_PROPERTY);
        Application app = RuntimeEnvironment.getApplication();
        String action = app.getString(R.string.bbs_service);
        ComponentName component = new ComponentName(BlackBoxService.PACKAGE_NAME,
                BlackBoxService.CLASS_NAME);
        // The service must be both registered and matched by the action filter, or getSvcname
        // returns null.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component,
                new IntentFilter(action));
        BlackBoxService service = new BlackBoxService();
        // A bindService call with this action and package receives this in-process service object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(BlackBoxService.PACKAGE_NAME), component, service);
        sUpdates = sAwaited = 0;
        ((AppContext) app).getReportController().addOnReportUpdateListener(
                new ReportController.OnReportUpdateListener() {
                    public void onReportUpdateStarted(Report<Report.ReportRecord> report) {
                    }

                    public void onReportUpdateFinished(Report<Report.ReportRecord> report) {
                    }

                    public void onStartUpdateReports() {
                    }

                    // Counts finished refreshes for awaitUpdate.
                    public void onFinishUpdateReports() {
                        sUpdates++;
                    }

                    public void onReportClear() {
                    }

                    public void onReportUpdateFailed(String reason) {
                        // A failed refresh counts too, so awaitUpdate returns instead of waiting
                        // out its limit.
                        sUpdates++;
                    }
                });
        if (grantPermission) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return service;
    }

    /** Runs the main looper until the report thread has finished (or failed) its next update. */
    public static void awaitUpdate() throws Exception {
        // until stops after its round limit even when nothing finished, and the check below then
        // fails.
        TestData.until(() -> sUpdates > sAwaited);
        if (sUpdates == sAwaited) {
            throw new AssertionError("no report update finished");
        }
        // The next call then waits for a later update, not this one.
        sAwaited = sUpdates;
        // the refresh rebuilt the options menu (and with it the FAB icon) on an animation frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The main screen's list rows as the user sees them, each bound to its view. */
    public static List<View> rows(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound straight from the adapter, so rows the RecyclerView
            // has not laid out are included.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list,
                    adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }
}
