package com.melrolia.bboxsbox.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.util.ArrayList;

/**
 * Shows the service switch and the task intervals; tells its preferences when
 * it closes, so that they let the service go.
 */
public class SettingsActivity extends PreferenceActivity {

	public interface OnSettingsCloseListener {
		void onSettingsClose();
	}

	private ArrayList<OnSettingsCloseListener> mOnSettingsCloseListeners = new ArrayList<OnSettingsCloseListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	public void addOnSettingsCloseListener(OnSettingsCloseListener listener) {
		mOnSettingsCloseListeners.add(listener);
	}

	@Override
	protected void onDestroy() {
		for (OnSettingsCloseListener listener : mOnSettingsCloseListeners) {
			listener.onSettingsClose();
		}
		super.onDestroy();
	}
}
