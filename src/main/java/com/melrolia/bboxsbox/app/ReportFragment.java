/*
 * Shows one report from the shared ReportController as an expandable list. The report is chosen by
 * a serializable ReportType under the "type" key, taken from saved state when present and
 * otherwise from the fragment arguments, and written back in onSaveInstanceState so recreation
 * finds the same report. A group click flips that row's indicator image, shows the record's raw
 * data in a dialog if there is any, and returns false so the list still expands or collapses the
 * group.
 */
package com.melrolia.bboxsbox.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.melrolia.bboxsbox.AppContext;
import com.melrolia.bboxsbox.ReportController;
import com.melrolia.bboxsbox.report.Report;
import com.melrolia.bboxsbox.report.ReportType;
import com.foureach.app.ActionBarFragment;

/**
 * Fragment for report display
 */
public class ReportFragment extends ActionBarFragment implements
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupExpandListener {

	private Report<Report.ReportRecord> mReport;
	private ExpandableListAdapter mExpandableListAdapter;
	private ExpandableListView mListView;

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning false leaves child clicks to the list's default handling.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity activity = getActivity();
		AppContext app = (AppContext) activity.getApplicationContext();
		ReportController controller = app.getReportController();
		// Saved state wins over arguments, since onSaveInstanceState stores the current report's
		// type there.
		Bundle args = savedInstanceState != null ? savedInstanceState
				: getArguments();
		ReportType type = (ReportType) args.getSerializable("type");
		mReport = controller.getReport(type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		View rootView = inflater.inflate(R.layout.fragment_report, container,
				false);
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		setHasOptionsMenu(true);
		ActionBar actionBar = getSupportActionBar();
		// Without a report title the toolbar keeps its default title.
		if (mReport.getTitle() != null) {
			actionBar.setTitle(mReport.getTitle());
		}
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		mListView = (ExpandableListView) rootView.findViewById(R.id.list);
		mExpandableListAdapter = new ReportListAdapter(activity, mReport);
		mListView.setAdapter(mExpandableListAdapter);
		mListView.setOnChildClickListener(this);
		mListView.setOnGroupClickListener(this);
		mListView.setOnGroupCollapseListener(this);
		mListView.setOnGroupExpandListener(this);
		// The built-in indicator is turned off because each group row has its own ImageView
		// indicator, switched in onGroupClick.
		mListView.setGroupIndicator(null);
		return rootView;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		ImageView indicator = (ImageView) v.findViewById(R.id.indicator);
		// The row's R.id.isExpanded tag holds 0 or 1; the cast requires it to be an Integer
		// already set on the row.
		int expand = (Integer) indicator.getTag(R.id.isExpanded);
		if (expand == 0) {
			// Before Lollipop the one-argument getDrawable is used; later versions pass the
			// activity theme.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				indicator.setImageDrawable(getActivity().getResources()
						.getDrawable(R.drawable.ic_indicator_down));
			} else {
				indicator.setImageDrawable(getActivity().getResources()
						.getDrawable(R.drawable.ic_indicator_down, getActivity().getTheme()));
			}
			indicator.setTag(R.id.isExpanded, 1);
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				indicator.setImageDrawable(getActivity().getResources()
						.getDrawable(R.drawable.ic_indicator_right));
			} else {
				indicator.setImageDrawable(getActivity().getResources()
						.getDrawable(R.drawable.ic_indicator_right, getActivity().getTheme()));
			}
			indicator.setTag(R.id.isExpanded, 0);
		}
		Report.ReportRecord recod = (Report.ReportRecord) mExpandableListAdapter
				.getGroup(groupPosition);
		String rawData = recod.getRawData();
		// Records without raw data show no dialog, only the indicator change.
		if (rawData != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(rawData).show();
		}
		return false;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {

	}

	@Override
	public void onGroupExpand(int groupPosition) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button closes the hosting activity instead of navigating elsewhere.
			getActivity().finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("type", mReport.getType());
	}
}
