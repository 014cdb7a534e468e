/*
 * Sets up the application: on first start it copies two bundled asset files into the app's files
 * folder, then builds the one ReportController and ConfigReader that the getters hand out for the
 * life of the process. getSvcname asks the package manager which installed app handles the service
 * action named in the resources.
 */
package com.melrolia.bboxsbox;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.melrolia.bboxsbox.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class AppContext extends Application {

	private ReportController mReportController;
	private ConfigReader mConfigReader;

	@Override
	public void onCreate() {
		super.onCreate();
		// the default config and error names ship with the app
		installAsset("report_config.xml");
		// Copying first puts both files in place before the controller and the reader below exist.
		installAsset("error_functions.xml");
		mReportController = new ReportController(this);
		mConfigReader = new ConfigReader(this);
	}

	private void installAsset(String name) {
		File file = new File(getFilesDir(), name);
		// A copy already present is kept, so each asset is copied at most once and never over an
		// existing file.
		if (file.exists()) {
			return;
		}
		try {
			InputStream is = getAssets().open(name);
			try {
				OutputStream os = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = is.read(buffer)) > 0) {
						os.write(buffer, 0, n);
					}
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ReportController getReportController() {
		return mReportController;
	}

	public ConfigReader getConfiReader() {
		return mConfigReader;
	}

	/**
	 * The package of the app that serves the black box service, or null when
	 * no installed app serves it.
	 */
	public String getSvcname() {
		Intent intent = new Intent(getString(R.string.bbs_service));
		List<ResolveInfo> services = getPackageManager().queryIntentServices(
				intent, 0);
		if (services == null || services.isEmpty()) {
			return null;
		}
		// When several apps answer the intent, the first one in the list is taken.
		return services.get(0).serviceInfo.packageName;
	}
}
