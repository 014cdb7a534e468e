/*
 * Asks for read access to external storage when the activity is created and shows the main layout
 * once access is held or the request has been answered. A refused or empty answer still shows the
 * layout, after a long warning toast.
 */
package com.melrolia.bboxsbox.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    /**
     * Starts as denied and is overwritten by the result of the self check in onCreate.
     */
    private int hasReadExternalStoragePermission = PackageManager.PERMISSION_DENIED;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check self permission
        hasReadExternalStoragePermission = checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
        if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 is the case onRequestPermissionsResult handles, and the content view
            // is set there instead.
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
        }
        else {
            if (hasReadExternalStoragePermission == PackageManager.PERMISSION_DENIED)
                Toast.makeText(this,R.string.msg_disagree_read_permission_warning,Toast.LENGTH_LONG).show();

            setContentView(R.layout.activity_main);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty result array, as from a cancelled request, counts as a refusal.
                if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this,R.string.msg_disagree_read_permission_warning,Toast.LENGTH_LONG).show();

                setContentView(R.layout.activity_main);
                return;
            default:
                // Any other request code goes to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
