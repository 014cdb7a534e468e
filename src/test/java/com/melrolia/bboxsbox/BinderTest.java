/*
 * Checks both Binder interfaces end to end inside one test process: a wrapping binder hides each
 * Stub's local interface, so asInterface returns a Proxy and every call is packed into a Parcel,
 * sent, unpacked and dispatched by Stub.onTransact. The callback test compares the calls the Stub
 * saw, in order, with those made; the service test also has the Stub call back through a
 * registered listener, and a third test uses a binder whose every transaction throws.
 */
package com.melrolia.bboxsbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Each Proxy carries its calls across Binder.transact to its Stub. */
@RunWith(RobolectricTestRunner.class)
public class BinderTest {

    /** A binder of another process: it has no local interface, so asInterface gives a Proxy. */
    private static IBinder remote(final Binder stub) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                // Parcels are passed on untouched, so the Stub reads exactly what the Proxy wrote.
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * Logs each callback as a short string in call order, so one assertion checks both the
     * arguments and their order.
     */
    static class Callback extends IBBSCallback.Stub {
        final List<String> calls = new ArrayList<String>();

        public void onServcieStart() {
            calls.add("start");
        }

        public void onServiceStop() {
            calls.add("stop");
        }

        public void onDataSaved(String report) {
            calls.add("saved " + report);
        }

        public void onDataUpload() {
            calls.add("upload");
        }

        public void onIntervalChanged(String category, long interval) {
            calls.add(category + "=" + interval);
        }
    }

    @Test
    public void callbackProxyReachesItsStub() throws Exception {
        Callback stub = new Callback();
        IBBSCallback proxy = IBBSCallback.Stub.asInterface(remote(stub));
        // Fails if the wrapper leaked the local interface, which would let the test bypass the
        // Parcel path.
        assertFalse(proxy instanceof IBBSCallback.Stub);

        proxy.onServcieStart();
        proxy.onServiceStop();
        proxy.onDataSaved("/sdcard/BBSReport");
        proxy.onDataUpload();
        proxy.onIntervalChanged("report", 60000);

        assertEquals("[start, stop, saved /sdcard/BBSReport, upload, report=60000]",
                stub.calls.toString());
    }

    @Test
    public void serviceProxyReachesItsStubAndCallsBack() throws Exception {
        final Callback callback = new Callback();
        final List<String> calls = new ArrayList<String>();
        // Each boolean method answers a fixed value, true or false, so a result that got lost or
        // swapped between calls would show in the assertions.
        IBBoxsBoxService.Stub stub = new IBBoxsBoxService.Stub() {
            IBBSCallback listener;

            public boolean isRunning() {
                return true;
            }

            public boolean startService() {
                return false;
            }

            public boolean stopService() {
                return true;
            }

            public boolean saveBBS(String path) {
                calls.add("save " + path);
                return true;
            }

            public void deleteBBS() {
                calls.add("delete");
            }

            public void uploadData() throws RemoteException {
                // Calls back on the listener stored by registerIBBSListener, so uploadData must
                // come after registering.
                listener.onDataUpload();
            }

            public void registerIBBSListener(IBBSCallback cb) {
                listener = cb;
            }

            public void unRegisterIBBSListener(IBBSCallback cb) {
                // Compares binders rather than interface objects; the expected log shows the same
                // callback yields true.
                calls.add("unregister " + (cb.asBinder() == listener.asBinder()));
            }

            public long getTaskInterval(String task) {
                // Returns the task name's length, so "report" comes back as 6 and shows the string
                // arrived intact.
                return task.length();
            }

            public void setTaskInterval(String task, long interval) {
                calls.add(task + "=" + interval);
            }
        };
        BBoxsBoxService service = new BBoxsBoxService(IBBoxsBoxService.Stub.asInterface(remote(stub)));

        assertTrue(service.isRunning());
        assertFalse(service.startService());
        assertTrue(service.stopService());
        assertTrue(service.saveBBS("/sdcard/x"));
        service.deleteBBS();
        service.registerIBBSListener(callback);
        service.uploadData();
        service.unRegisterIBBSListener(callback);
        assertEquals(6, service.getTaskInterval("report"));
        service.setTaskInterval("report", 5);

        assertEquals("[save /sdcard/x, delete, unregister true, report=5]", calls.toString());
        assertEquals("[upload]", callback.calls.toString());
    }

    @Test
    public void deadServiceAnswersFalseOrMinusOne() {
        // This binder has no local interface either, so the service wrapper talks through a Proxy
        // whose transact throws RemoteException on every call; the assertions require the wrapper
        // to answer false and -1 then.
        BBoxsBoxService service = new BBoxsBoxService(IBBoxsBoxService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                throw new RemoteException("dead");
            }
        }));
        assertFalse(service.isRunning());
        assertFalse(service.saveBBS("/x"));
        assertEquals(-1, service.getTaskInterval("report"));
    }
}
