/*
 * Keeps a list preference in step with one task's interval held by a bound background service. The
 * constructor reads the task name, binds the service and registers a callback; on connection the
 * service's current interval is shown. A choice made in the dialog is sent to the service rather
 * than stored, and the displayed value changes only when the service reports the new interval back
 * through the callback, which the handler applies on its own thread. onSettingsClose unregisters
 * the callback and unbinds.
 */
package com.melrolia.bboxsbox.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import com.melrolia.android.utils.Utils;
import com.melrolia.bboxsbox.AppContext;
import com.melrolia.bboxsbox.BBoxsBoxService;
import com.melrolia.bboxsbox.IBBSCallback;
import com.melrolia.bboxsbox.IBBoxsBoxService;

public class BBSListPreference extends ListPreference implements Preference.OnPreferenceChangeListener,
        SettingsActivity.OnSettingsCloseListener {
    /**
     * Null until the service connects and again after disconnection or settings close; every use
     * below checks for null first.
     */
    private BBoxsBoxService mBBoxsBoxService;
    private String mTask = "";
    /**
     * Last interval applied to this preference, or -1 when the value did not parse as a long.
     */
    private long mValue = -1;
    /**
     * Interval picked in the dialog but not yet sent to the service; -1 means nothing is pending.
     */
    private long mNewValue = -1;
    /**
     * Entries and values as loaded from XML, kept so updateEntries always rebuilds from them and
     * never adds more than one extra entry.
     */
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    private ServiceConnection mConnection;
    private Handler mHandler;
    private IBBSCallback.Stub mIBBSCallback;

    public BBSListPreference(Context context) {
        this(context, null);
    }

    public BBSListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mBBoxsBoxService = new BBoxsBoxService(IBBoxsBoxService.Stub.asInterface(binder));
                mBBoxsBoxService.registerIBBSListener(mIBBSCallback);
                // The interval is read once here; later changes arrive through onIntervalChanged.
                long time = mBBoxsBoxService.getTaskInterval(mTask);
                updateEntries(time);
                setValue(time + "");
                setSummary(((UIHandler) mHandler).mSummary + " " + Utils.formateTime(time));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBBoxsBoxService = null;
            }
        };

        mIBBSCallback = new IBBSCallback.Stub() {

            @Override
            public void onServcieStart() throws RemoteException {
            }

            @Override
            public void onServiceStop() throws RemoteException {
            }

            @Override
            public void onIntervalChanged(String task, long time)
                    throws RemoteException {
                // The service reports changes for every task, so only this preference's task is
                // handled; the update goes through the handler because binder callbacks do not run
                // on the handler's thread.
                if (mTask.equals(task)) {
                    Message msg = mHandler.obtainMessage(0, time);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onDataSaved(String path) throws RemoteException {
            }

            @Override
            public void onDataUpload() throws RemoteException {
            }

        };

        // The summary from XML is captured once and used as a fixed prefix, so repeated updates
        // replace the time text instead of appending to it.
        mHandler = new UIHandler(this, getSummary());

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BBSListPreference);
        // Must be set before bindService, since onServiceConnected reads it.
        mTask = a.getString(R.styleable.BBSListPreference_task);
        a.recycle();

        mEntries = getEntries();
        mEntryValues = getEntryValues();

        setOnPreferenceChangeListener(this);

        Intent intent = new Intent(context.getResources().getString(R.string.bbs_service));
        intent.setPackage(((AppContext)context.getApplicationContext()).getSvcname());
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        // The close listener, and with it the unbind, is only registered when the context is a
        // SettingsActivity.
        if (context instanceof SettingsActivity) {
            SettingsActivity settingsActivity = (SettingsActivity)context;
            settingsActivity.addOnSettingsCloseListener(this);
        }
    }

    private boolean containsValue(CharSequence value) {
        for (CharSequence charSequence : mEntryValues) {
            if (charSequence.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private void updateEntries(long time) {
        // An interval not in the list is put first as an extra entry: values {"10","20"} and time
        // 15 give values {"15","10","20"} with a formatted label for 15 first; a listed time
        // restores the original arrays.
        if (!containsValue(time + "") && mEntries.length == mEntryValues.length) {
            CharSequence [] entries = new CharSequence[mEntries.length + 1];
            CharSequence [] entryValues = new CharSequence[mEntryValues.length + 1];
            entries[0] = Utils.formateTime(time);
            entryValues[0] = time + "";

            for (int i = 1; i < mEntryValues.length + 1; i++) {
                entries[i] = mEntries[i - 1];
                entryValues[i] = mEntryValues[i - 1];
            }

            setEntries(entries);
            setEntryValues(entryValues);
        } else {
            setEntries(mEntries);
            setEntryValues(mEntryValues);
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // The interval is sent only when a choice is pending, differs from the current value and
        // the service is connected; mNewValue is reset so the same choice is not sent twice.
        if (mNewValue != -1 && mValue != mNewValue && mBBoxsBoxService != null) {
            mValue = mNewValue;
            mNewValue = -1;
            mBBoxsBoxService.setTaskInterval(mTask, mValue);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            mNewValue = Long.parseLong(newValue + "");
        } catch (NumberFormatException e) {
            mNewValue = -1;
        }
        // Returning false stops ListPreference from storing the choice itself; the value is
        // updated only when the service confirms it.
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

    @Override
    public void setValue(String value) {
        try {
            mValue = Long.parseLong(value);
        } catch (NumberFormatException e) {
            mValue = -1;
        }
        super.setValue(value);
    }

    @Override
    protected void showDialog(Bundle state) {
        // The dialog is not shown until the service is connected, so no choice can be made that
        // could not be sent.
        if (mBBoxsBoxService != null) {
            super.showDialog(state);
        }
    }

    private static class UIHandler extends Handler {
        BBSListPreference mPreference;
        private CharSequence mSummary;

        UIHandler(BBSListPreference preference, CharSequence summary) {
            mPreference = preference;
            mSummary = summary;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    long time = (Long)msg.obj;
                    mPreference.updateEntries(time);
                    mPreference.setValue(time + "");
                    mPreference.setSummary(mSummary + " " + Utils.formateTime(time));
                    break;
            }
        }

    }
}
