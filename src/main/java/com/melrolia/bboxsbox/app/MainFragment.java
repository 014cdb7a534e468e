/*
 * Main screen that binds to a remote service, wraps its binder in BBoxsBoxService, and lets the
 * user start or stop it with the floating button, refresh reports by swiping, and run upload,
 * save, load, delete and settings actions from a bottom sheet. Service callbacks arrive on binder
 * threads and are forwarded as messages to mHandler, which touches views on the thread that
 * created the fragment. A refresh reads the config and asks the shared ReportController to update
 * on a worker thread. The controller answers through the listener methods, which are registered in
 * onResume and removed in onPause. Binding starts in onCreateView and is undone in onDestroyView.
 */
package com.melrolia.bboxsbox.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.melrolia.android.utils.FileUtils;
import com.melrolia.bboxsbox.AppContext;
import com.melrolia.bboxsbox.BBoxsBoxService;
import com.melrolia.bboxsbox.ConfigReader;
import com.melrolia.bboxsbox.IBBSCallback;
import com.melrolia.bboxsbox.IBBoxsBoxService;
import com.melrolia.bboxsbox.ReportController;
import com.melrolia.bboxsbox.report.Report;
import com.foureach.app.ActionBarFragment;
import com.foureach.widget.FloatingActionButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class MainFragment extends ActionBarFragment implements
		DialogInterface.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, ReportController.OnReportUpdateListener {

	/**
	 * Message codes understood by mHandler; the four values select the branch in handleMessage.
	 */
	private static final int HANDLE_MESSAGE_TOAST = 0;

	private static final int HANDLE_MESSAGE_SERVICE_ON = 1;

	private static final int HANDLE_MESSAGE_SERVICE_OFF = 2;

	private static final int HANDLE_MESSAGE_DISSMISS_DIALOG = 3;

	/**
	 * Request code for the zip picker started from the load action and checked in
	 * onActivityResult.
	 */
	private static final int REQUEST_FEEDBACK_REPORT = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_MESSAGE_TOAST:
				// A positive arg1 is a string resource id (onDataUpload sends
				// R.string.msg_start_uploading_data as arg1); otherwise arg1 is left at 0 and obj
				// carries ready text, as in onDataSaved and saveReport.
				if (msg.arg1 > 0) {
					Toast.makeText(mActivity, msg.arg1, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(mActivity, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case HANDLE_MESSAGE_SERVICE_ON:
				mFab.setImageResource(R.drawable.ic_menu_stop);
				mStatus.setText(R.string.msg_service_is_running);
				// Once the service reports it has started, onRefresh's running check passes, so
				// reports load right away.
				onRefresh();
				Toast.makeText(mActivity, R.string.msg_service_is_on,
						Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_MESSAGE_SERVICE_OFF:
				mFab.setImageResource(R.drawable.ic_menu_start);
				mStatus.setText(R.string.msg_service_is_not_running);
				Toast.makeText(mActivity, R.string.msg_service_is_off,
						Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_MESSAGE_DISSMISS_DIALOG:
				hideDialog();
				break;
			}
		}

	};
	private FloatingActionButton mFab;
	private MainAdapter mMainAdapter;
	private RecyclerView mList;
	private TextView mTitle;
	private TextView mStatus;
	private ProgressDialog mProgressDialog;
	private Activity mActivity;
	private BBoxsBoxService mBBoxsBoxService;
	/**
	 * Holds the only reference to the service wrapper; mBBoxsBoxService stays null until
	 * connected, and every caller checks for null before use.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBBoxsBoxService = new BBoxsBoxService(
					IBBoxsBoxService.Stub.asInterface(service));
			// Registering here routes service events to mIBBSCallback, which posts them to
			// mHandler.
			mBBoxsBoxService.registerIBBSListener(mIBBSCallback);
			if (!mBBoxsBoxService.isRunning()) {
				mFab.setImageResource(R.drawable.ic_menu_start);
				mStatus.setText(R.string.msg_service_is_not_running);
			} else {
				mFab.setImageResource(R.drawable.ic_menu_stop);
				mStatus.setText(R.string.msg_service_is_running);
			}
			// Refreshes with the new connection; onRefresh only loads when the service is running
			// and otherwise stops the spinner with a toast.
			MainFragment.this.onRefresh();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Unbinds, clears the wrapper and binds again to reconnect; until the new connection
			// arrives, actions see null and show the connect-failure toast.
			mActivity.unbindService(mConnection);
			mBBoxsBoxService = null;
			bindService();
		}
	};

	/**
	 * Runs on binder threads, so each method only posts a message to mHandler instead of touching
	 * views.
	 */
	private IBBSCallback.Stub mIBBSCallback = new IBBSCallback.Stub() {

		@Override
		public void onIntervalChanged(String name, long interval)
				throws RemoteException {
		}

		@Override
		public void onDataUpload() throws RemoteException {
			mHandler.obtainMessage(HANDLE_MESSAGE_TOAST,
					R.string.msg_start_uploading_data, 0).sendToTarget();
		}

		@Override
		public void onDataSaved(String path) throws RemoteException {
			// Closes the progress dialog opened by saveReport before showing the path the service
			// saved to.
			mHandler.obtainMessage(HANDLE_MESSAGE_DISSMISS_DIALOG)
					.sendToTarget();
			mHandler.obtainMessage(
					HANDLE_MESSAGE_TOAST,
					getResources().getString(
							R.string.msg_bbs_data_is_saved_to)
							+ path).sendToTarget();
		}

		@Override
		public void onServcieStart() throws RemoteException {
			mHandler.sendEmptyMessage(HANDLE_MESSAGE_SERVICE_ON);
		}

		@Override
		public void onServiceStop() throws RemoteException {
			mHandler.sendEmptyMessage(HANDLE_MESSAGE_SERVICE_OFF);
		}

	};

	private ConfigReader mConfigReader;

	private SwipeRefreshLayout mSwipeRefresh;

	private ReportController mReportController;

	public MainFragment() {

	}

	/**
	 * When the service is running it is stopped, then after 1000 ms the data is deleted, then
	 * after another 1000 ms the service is restarted, each step posted on mHandler. When it is not
	 * running, deleteBBS runs at once and the report controller is cleared 1000 ms later.
	 */
	private void deleteBBSData() {
		if (mBBoxsBoxService != null && mBBoxsBoxService.isRunning()) {
			mStatus.setText(R.string.msg_turning_off_service);
			if (mBBoxsBoxService.stopService()) {
				mFab.setImageResource(R.drawable.ic_menu_start);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mStatus.setText(R.string.msg_deleting_data);
						mBBoxsBoxService.deleteBBS();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mStatus.setText(R.string.msg_restarting_data);
								if (mBBoxsBoxService.startService()) {
									mFab.setImageResource(R.drawable.ic_menu_stop);
									mStatus.setText(R.string.msg_service_is_running);
								}
							}
						}, 1000);
					}
				}, 1000);
			}
		} else if (mBBoxsBoxService == null) {
			Toast.makeText(mActivity, R.string.msg_fail_to_connect_to_service,
					Toast.LENGTH_SHORT).show();
		} else {
			// This branch calls deleteBBS synchronously below, so the delayed clear and dialog
			// hide run after the delete call has returned.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
				    mReportController.clear();
					hideDialog();
				}
			}, 1000);
			mStatus.setText(R.string.msg_deleting_data);
			mBBoxsBoxService.deleteBBS();
		}
	}

	/**
	 * Canonical paths resolve ".." and symlinks. With base /f/report, name "../x" resolves to /f/x
	 * and fails. Appending the separator makes a sibling such as /f/report2 fail, while base
	 * itself or /f/report/a pass.
	 */
	private static boolean isInsideFolder(String base, String name)
			throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String target = new File(base, name).getCanonicalPath();
		return target.equals(basePath)
				|| target.startsWith(basePath + File.separator);
	}

	/**
	 * Does nothing unless a dialog exists and is showing, so the several paths that call it may
	 * overlap.
	 */
	private void hideDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
	}

	/**
	 * Does nothing, not even a toast, when the service is missing or stopped. saveBBS runs on a
	 * worker thread. On success the dialog is closed by the onDataSaved callback; on failure here.
	 */
	private void saveReport() {
		if (mBBoxsBoxService != null && mBBoxsBoxService.isRunning()) {
			showDialog(R.string.app_name, R.string.msg_saving_report);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String path = Environment.getExternalStorageDirectory()
							+ File.separator + "BBSReport";
					final boolean result = mBBoxsBoxService.saveBBS(path);
					if (!result) {
						String msg = getResources().getString(
								R.string.msg_fail_to_save_report);
						mHandler.obtainMessage(HANDLE_MESSAGE_TOAST, msg)
								.sendToTarget();
						mHandler.obtainMessage(HANDLE_MESSAGE_DISSMISS_DIALOG)
								.sendToTarget();
					}
				}
			}).start();
		}
	}

	private void showDialog(int title, int msg) {
		Resources res = getResources();
		showDialog(res.getString(title), res.getString(msg));
	}

	/**
	 * A dialog that is already showing keeps its title and only gets the new message; otherwise a
	 * new one is shown as non-indeterminate and not cancelable by the user.
	 */
	private void showDialog(String title, String msg) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(msg);
		} else {
			mProgressDialog = ProgressDialog.show(mActivity, title, msg, false,
					false);
			mProgressDialog.setIcon(R.drawable.ic_launcher);
		}
	}

	/**
	 * The intent action comes from a string resource and the target package from
	 * AppContext.getSvcname. A SecurityException from bindService shows a toast and finishes the
	 * activity.
	 */
	public void bindService() {
		Resources res = getResources();
		String svcname = null;
		try {
			Intent intent = new Intent(res.getString(R.string.bbs_service));
			svcname = ((AppContext) mActivity.getApplicationContext())
					.getSvcname();
			intent.setPackage(svcname);

			mActivity.bindService(intent, mConnection,
					Context.BIND_AUTO_CREATE);
		} catch (SecurityException ex) {

			Toast.makeText(mActivity, R.string.msg_bbs_service_permision_denial,
					Toast.LENGTH_SHORT).show();
			mActivity.finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_FEEDBACK_REPORT || resultCode != Activity.RESULT_OK) {
			return;
		}
		// The picked zip's content URI; without one there is nothing to extract.
		Uri uri = data.getData();
		if (uri == null) {
			return;
		}
		File rootFile = mActivity.getFilesDir();
		try {
			// Clears the previous extraction; a failed delete is ignored and extraction proceeds.
			FileUtils.delete(rootFile + File.separator + "report");
		} catch (IOException e) {
		}

		try {
			InputStream is = mActivity.getContentResolver()
					.openInputStream(uri);
			final String path = rootFile + File.separator + "report";
			// Checks every entry name as it is read and throws ZipException for any that resolves
			// outside the report folder, so zipToFile never receives such an entry.
			ZipInputStream zis = new ZipInputStream(is) {
				@Override
				public ZipEntry getNextEntry() throws IOException {
					ZipEntry entry = super.getNextEntry();
					if (entry != null && !isInsideFolder(path, entry.getName())) {
						throw new ZipException("Invalid entry: " + entry.getName());
					}
					return entry;
				}
			};
			FileUtils.zipToFile(zis, path);
			// Announces the extracted folder in the "RP" extra, with owner and delete flags, to
			// whatever receives this action.
			Intent intent = new Intent("melrolia.BBOXAP.REPDONE");
			intent.putExtra("owner", "BBSAPP");
			intent.putExtra("RP", path);
			intent.putExtra("delete", true);
			mActivity.sendBroadcast(intent);
		} catch (FileNotFoundException e) {
			Toast.makeText(mActivity, R.string.msg_fail_to_load_report,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cached here because the handler, connection and dialogs all use mActivity rather than
		// getActivity().
		mActivity = activity;

		AppContext app = (AppContext) mActivity.getApplicationContext();
		mReportController = app.getReportController();
		mConfigReader = app.getConfiReader();
	}

	/**
	 * Click listener for {@link DialogInterface}
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the id of the item picked in the bottom sheet, since onOptionsItemSelected
		// passes this fragment as the sheet's listener.
		switch (which) {
		case R.id.action_upload:
			if (mBBoxsBoxService != null && mBBoxsBoxService.isRunning()) {
				mBBoxsBoxService.uploadData();
			} else {
				Toast.makeText(mActivity, R.string.msg_fail_to_upload,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_save:
			saveReport();
			break;
		case R.id.action_load:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("application/zip");
			startActivityForResult(intent, REQUEST_FEEDBACK_REPORT);
			break;
		// Deletion only starts after the positive button of a confirmation dialog.
		case R.id.action_delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.msg_delete_bbs_data);
			builder.setPositiveButton(R.string.text_positive_button,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteBBSData();
						}
					});
			builder.setNegativeButton(R.string.text_negative_button, null);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			break;
		case R.id.action_settings:
			Intent settings = new Intent(mActivity, SettingsActivity.class);
			startActivity(settings);
			break;
		}
	}

	/**
	 * Click listener for {@link FloatingActionButton}
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fab:
			// Without a config the button acts as refresh, matching the refresh icon set in
			// onCreateOptionsMenu.
			if (mConfigReader.hasConfig()) {
				// A null service is grouped with a running one so that it falls into the branch
				// that reports a connection failure; the else branch can therefore assume a
				// connected, stopped service.
				if (mBBoxsBoxService == null || mBBoxsBoxService.isRunning()) {
					if (mBBoxsBoxService != null) {
						if (mBBoxsBoxService.stopService()) {
							mFab.setImageResource(R.drawable.ic_menu_start);
							Toast.makeText(mActivity, R.string.msg_service_is_off,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity,
									R.string.msg_fail_to_connect_to_service,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity,
								R.string.msg_fail_to_connect_to_service,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (mBBoxsBoxService.startService()) {
						mFab.setImageResource(R.drawable.ic_menu_stop);
					} else {
						Toast.makeText(mActivity,
								R.string.msg_fail_to_connect_to_service,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				onRefresh();
			}
			break;
		}
	}

	/**
	 * Inflates the menu when one is configured and updates the FAB icon
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// A menu value of -1 means no menu is configured, so nothing is inflated and the more
		// action does nothing.
		ConfigReader.MenuConfig config = mConfigReader.getMenuConfig();
		if (config.menu != -1) {
			inflater.inflate(R.menu.main, menu);
		}
		// The FAB icon is set here so that each invalidateOptionsMenu call after a config read
		// also updates it.
		if (mConfigReader.hasConfig()) {
			if (mBBoxsBoxService != null && mBBoxsBoxService.isRunning()) {
				mFab.setImageResource(R.drawable.ic_menu_stop);
			} else {
				mFab.setImageResource(R.drawable.ic_menu_start);
			}
		} else {
			mFab.setImageResource(R.drawable.ic_menu_refresh);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.fragment_main, container,
				false);

		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		mTitle = (TextView) rootView.findViewById(R.id.title);
		mStatus = (TextView) rootView.findViewById(R.id.status);
		mFab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		mSwipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeRefresh);
		mList = (RecyclerView) rootView.findViewById(R.id.list);

		mFab.setOnClickListener(this);
		mSwipeRefresh.setOnRefreshListener(this);

		mMainAdapter = new MainAdapter(mActivity);
		mList.setLayoutManager(new LinearLayoutManager(mActivity));
		mList.setAdapter(mMainAdapter);

		ConfigReader.ActionBarConfig config = mConfigReader.getActionBarConfig();
		// Falls back to the app name when the config gives no title.
		mTitle.setText(config.title != null ? config.title : getResources()
				.getString(R.string.app_name));
		// Binding comes last because onServiceConnected writes to mFab and mStatus, which must
		// already be found.
		bindService();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mActivity.unbindService(mConnection);
		if (mBBoxsBoxService != null) {
			// Unregistering is only possible when a connection was made; otherwise there is no
			// wrapper to call.
			mBBoxsBoxService.unRegisterIBBSListener(mIBBSCallback);
		}
	}

	@Override
	public void onFinishUpdateReports() {
		// Hands the freshly read section map to the adapter and stops both refresh indicators.
		SectionMap map = mConfigReader.getSectionMap();
		mStatus.setText(R.string.msg_service_is_running);
		mMainAdapter.setSectionMap(map);
		mMainAdapter.notifyDataSetChanged();
		mSwipeRefresh.setRefreshing(false);
		mMainAdapter.setRefreshing(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_more:
			ConfigReader.MenuConfig config = mConfigReader.getMenuConfig();
			// Consumes the item without showing anything when no menu is configured.
			if (config.menu == -1) {
				return true;
			}
			BottomSheet.Builder builder = new BottomSheet.Builder(mActivity,
					R.style.BottomSheetStyle);
			builder.sheet(config.menu).listener(this).build().show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so report updates only reach the fragment
		// while it is resumed.
		mReportController.removeOnReportUpdateListener(this);
	}

	@Override
	public void onRefresh() {
		// Only a running service can provide reports; otherwise the spinner is stopped and a toast
		// is shown.
		if (mBBoxsBoxService != null && mBBoxsBoxService.isRunning()) {
			mSwipeRefresh.setRefreshing(true);
			mMainAdapter.setRefreshing(mSwipeRefresh.isRefreshing());
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mConfigReader.readConfig();
						// Recreates the options menu so the menu and FAB icon follow the config
						// just read.
						mActivity.invalidateOptionsMenu();
						mReportController.updateReport();
					} catch (ConfigReader.ParseException e) {
						// A config parse failure never reaches the controller, so no finish
						// callback will stop the spinners; they are stopped here on mHandler.
						mHandler.obtainMessage(HANDLE_MESSAGE_TOAST,
								R.string.msg_invalid_config, 0).sendToTarget();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mSwipeRefresh.setRefreshing(false);
								mMainAdapter.setRefreshing(false);
							}
						});
					}
				}
			}).start();
		} else {
			mSwipeRefresh.setRefreshing(false);
			Toast.makeText(mActivity, R.string.msg_fail_to_update_report,
					Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    public void onReportClear() {
        // A null section map leaves the adapter's previous map in place before redrawing.
        if (mConfigReader.getSectionMap() != null) {
            mMainAdapter.setSectionMap(mConfigReader.getSectionMap());
        }
        mMainAdapter.notifyDataSetChanged();
    }

	@Override
	public void onReportUpdateFailed(String reason) {
		mSwipeRefresh.setRefreshing(false);
		mMainAdapter.setRefreshing(false);
		String message = getResources()
				.getString(R.string.msg_update_report_timeout);
		// The reason appears twice: alone in a toast and, joined with the timeout text, in a
		// dialog that must be dismissed with its button.
		Toast.makeText(mActivity, reason, Toast.LENGTH_SHORT).show();
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.app_name);
		builder.setMessage(reason + message);
		builder.setPositiveButton(R.string.text_positive_button, null);
		builder.setCancelable(false);
		AlertDialog timeoutDialog = builder.create();
		timeoutDialog.show();
	}

	@Override
	public void onReportUpdateFinished(Report<Report.ReportRecord> report) {

	}

	@Override
	public void onReportUpdateStarted(Report<Report.ReportRecord> report) {
		// Shows each report's title while the controller updates it.
		mStatus.setText("Updating " + report.getTitle() + "...");
	}

	@Override
	public void onResume() {
		super.onResume();
		mReportController.addOnReportUpdateListener(this);
	}

	@Override
	public void onStartUpdateReports() {
		// The title is set again here since readConfig in onRefresh may have changed it.
		ConfigReader.ActionBarConfig config = mConfigReader.getActionBarConfig();
		mTitle.setText(config.title != null ? config.title : getResources()
				.getString(R.string.app_name));
		mSwipeRefresh.setRefreshing(true);
		mMainAdapter.setRefreshing(true);
	}
}
