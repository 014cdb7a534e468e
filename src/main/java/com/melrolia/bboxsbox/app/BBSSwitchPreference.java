/*
 * Drives a switch preference from the running state of a bound background service. A tap or switch
 * change asks the service to start or stop, but the checked state is never changed directly; it
 * follows only the service's start and stop callbacks, which the handler applies, plus the state
 * read when the connection comes up. onSettingsClose unregisters the callback and unbinds.
 */
package com.melrolia.bboxsbox.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import com.melrolia.bboxsbox.AppContext;
import com.melrolia.bboxsbox.BBoxsBoxService;
import com.melrolia.bboxsbox.IBBSCallback;
import com.melrolia.bboxsbox.IBBoxsBoxService;

public class BBSSwitchPreference extends SwitchPreference implements Preference.OnPreferenceChangeListener,
        SettingsActivity.OnSettingsCloseListener {
    private BBoxsBoxService mBBoxsBoxService;
    private Handler mHandler;

    public BBSSwitchPreference(Context context) {
        this(context, null);
    }

    public BBSSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Assigned after the field initializers below have run, so the callback can refer to it
        // once the service calls back.
        mHandler = new UIHandler(this);
        setOnPreferenceChangeListener(this);

        Intent intent = new Intent(context.getResources().getString(R.string.bbs_service));
        intent.setPackage(((AppContext)context.getApplicationContext()).getSvcname());
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        if (context instanceof SettingsActivity) {
            SettingsActivity settingsActivity = (SettingsActivity)context;
            settingsActivity.addOnSettingsCloseListener(this);
        }
    }

    @Override
    public void onClick() {
        if (mBBoxsBoxService == null) {
            return; // not connected to the service (yet)
        }
        if (this.isChecked() && mBBoxsBoxService.isRunning()) {
            mBBoxsBoxService.stopService();
        } else if (!this.isChecked() && !mBBoxsBoxService.isRunning()) {
            mBBoxsBoxService.startService();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (mBBoxsBoxService == null) {
            return false;
        }
        // A switch turned off stops a running service and one turned on starts a stopped service;
        // when the service already matches, nothing is sent.
        if (!((Boolean)newValue) && mBBoxsBoxService.isRunning()) {
            mBBoxsBoxService.stopService();
        } else if (((Boolean)newValue) && !mBBoxsBoxService.isRunning()) {
            mBBoxsBoxService.startService();
        }

        // Returning false leaves the checked state unchanged until the service reports that it
        // started or stopped.
        return false;
    }

    @Override
    public void onSettingsClose() {
        if (mBBoxsBoxService != null) {
            mBBoxsBoxService.unRegisterIBBSListener(mIBBSCallback);
            mBBoxsBoxService = null;
        }
        getContext().unbindService(mConnection);
    }

    private static class UIHandler extends Handler {
        BBSSwitchPreference mPreference;

        UIHandler(BBSSwitchPreference preference) {
            mPreference = preference;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 comes from onServcieStart and 1 from onServiceStop.
                case 0: {
                    mPreference.setChecked(true);
                    break;
                }

                case 1: {
                    mPreference.setChecked(false);
                    break;
                }
            }
        }
    }

    /**
     * As a field initializer this runs after the superclass constructor and before the constructor
     * body, so it exists when bindService is called.
     */
    private IBBSCallback.Stub mIBBSCallback = new IBBSCallback.Stub() {

        @Override
        public void onServcieStart() throws RemoteException {
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onServiceStop() throws RemoteException {
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onIntervalChanged(String task, long time)
                throws RemoteException {
        }

        @Override
        public void onDataSaved(String path) throws RemoteException {
        }

        @Override
        public void onDataUpload() throws RemoteException {
        }

    };

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mBBoxsBoxService = new BBoxsBoxService(IBBoxsBoxService.Stub.asInterface(binder));
            mBBoxsBoxService.registerIBBSListener(mIBBSCallback);
            // Syncs the switch with the service's state at connect time, before any start or stop
            // callback arrives.
            setChecked(mBBoxsBoxService.isRunning());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBBoxsBoxService = null;
        }
    };
}
