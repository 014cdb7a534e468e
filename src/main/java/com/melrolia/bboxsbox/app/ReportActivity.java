/*
 * Hosts one ReportFragment in the content view, passing the launching intent's extras, which carry
 * the "type" key, as its arguments.
 */
package com.melrolia.bboxsbox.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class ReportActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return; // the fragment manager restores the report fragment
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		ReportFragment fragment = new ReportFragment();
		fragment.setArguments(getIntent().getExtras());
		fragmentManager.beginTransaction()
			.add(android.R.id.content, fragment, "ReportFragment")
			.commit();
	}
}
