package com.melrolia.bboxsbox;

import android.view.View;
import android.widget.TextView;

import com.melrolia.bboxsbox.app.MainActivity;
import com.melrolia.bboxsbox.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts BBoxsBox in its host here (Robolectric) on the report folder named by -Dreports, lets
 * a refresh finish and prints what the main screen shows.
 * mvn -q test -Dtest=Launcher -Dreports=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Without -Dreports the folder is "reports" under the working directory; the storage
        // permission is granted so the app can read it.
        Host.install(new File(System.getProperty("reports", "reports")), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the refresh that setup starts; until then the list may still be empty.
        Host.awaitUpdate();
        System.out.println("title: " + text(activity.findViewById(R.id.title)));
        System.out.println("status: " + text(activity.findViewById(R.id.status)));
        for (View row : Host.rows(activity)) {
            // Section rows have the id title on their root view; record rows are printed indented.
            boolean section = row.getId() == R.id.title;
            System.out.println((section ? "" : "  - ") + text(row.findViewById(R.id.title)));
        }
    }

    private static CharSequence text(View view) {
        return ((TextView) view).getText();
    }
}
