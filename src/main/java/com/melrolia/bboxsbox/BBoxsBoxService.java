/*
 * Wraps an IBBoxsBoxService binder so that callers never see RemoteException. Each method forwards
 * its arguments unchanged to the remote method of the same name. When the remote call fails,
 * methods that return a value give false, or -1 for getTaskInterval, and void methods print the
 * stack trace and return. The binder passed to the constructor is the only state the class keeps.
 */
package com.melrolia.bboxsbox;

import android.os.RemoteException;

/**
 * The app's side of the black box system service: each call answers false,
 * or -1, when the service cannot be reached.
 */
public class BBoxsBoxService {

	/**
	 * Not checked for null, so a null service makes every call throw a NullPointerException, which
	 * these catch blocks do not catch.
	 */
	private IBBoxsBoxService mService;

	public BBoxsBoxService(IBBoxsBoxService service) {
		mService = service;
	}

	public boolean isRunning() {
		try {
			return mService.isRunning();
		} catch (RemoteException e) {
			return false;
		}
	}

	public boolean startService() {
		try {
			return mService.startService();
		} catch (RemoteException e) {
			return false;
		}
	}

	public boolean stopService() {
		try {
			return mService.stopService();
		} catch (RemoteException e) {
			return false;
		}
	}

	/** Saves the black box data under path; the service answers with onDataSaved. */
	public boolean saveBBS(String path) {
		try {
			return mService.saveBBS(path);
		} catch (RemoteException e) {
			return false;
		}
	}

	public void deleteBBS() {
		try {
			mService.deleteBBS();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void uploadData() {
		try {
			mService.uploadData();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void registerIBBSListener(IBBSCallback callback) {
		try {
			mService.registerIBBSListener(callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void unRegisterIBBSListener(IBBSCallback callback) {
		try {
			mService.unRegisterIBBSListener(callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Here -1 means only that the remote call threw RemoteException; any other value comes
	 * straight from the service.
	 */
	public long getTaskInterval(String task) {
		try {
			return mService.getTaskInterval(task);
		} catch (RemoteException e) {
			return -1;
		}
	}

	public void setTaskInterval(String task, long interval) {
		try {
			mService.setTaskInterval(task, interval);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
